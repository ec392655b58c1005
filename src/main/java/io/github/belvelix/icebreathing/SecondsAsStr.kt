package io.github.belvelix.icebreathing

/**
 * Zero-padded minutes and seconds: 125 gives "02:05", 300 gives "05:00".
 */
fun secondsAsStr(seconds: Int): String = "%02d:%02d".format(seconds / 60, seconds % 60)
