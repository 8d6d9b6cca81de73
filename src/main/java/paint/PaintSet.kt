package paint

typealias PaintSet = promo.PaintSet
