/*
 * Plays a sound resource once and releases the MediaPlayer on completion or when start fails. It
 * returns null for no sound or when create gives null; otherwise it returns whether start
 * succeeded.
 */
package io.renbeza.client.meta.util

import android.content.Context
import android.media.MediaPlayer

fun Context.playSound(sound: Int?): Boolean? =
    if (sound == null) null else {
        MediaPlayer.create(this, sound)?.let { player ->
            try {
                player.setOnCompletionListener(::releasePlayer)
                player.start()
                true
            } catch (error: Throwable) {
                player.release()
                false
            }
        }
    }

private fun releasePlayer(player: MediaPlayer) {
    player.release()
}
