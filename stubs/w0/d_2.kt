// Small working replacement for the Volley HTTP library: DiskBasedCache. Nothing is kept, so every
// request goes to the network.
package w0

class d_2(@JvmField val supplier: n0.e_2)
