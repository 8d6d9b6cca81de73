// Stand-in for an ad SDK internal that the Wortise renderer case passes on; no job of the game reaches it.
package typeinfo

class TypeHandle
