package app.render

typealias Downloader = AdDownloader
