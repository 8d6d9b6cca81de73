package ads

typealias WortiseAdapter = AdLoaderImpl
