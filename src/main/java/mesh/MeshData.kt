package mesh

typealias MeshData = app.model.MeshData
