// Stand-in for Unity / ironSource ad SDK classes; no job of the game reaches them.
package com.unity3d.ironsourceads

class InitRequest
interface InitListener
