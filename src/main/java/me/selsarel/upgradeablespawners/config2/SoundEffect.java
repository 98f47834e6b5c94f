package me.selsarel.upgradeablespawners.config2;

import org.bukkit.Sound;

/**
 * The Class SoundEffect.
 */
public class SoundEffect{

    /** The sound. */
    public final Sound sound;
    
    /** The volume. */
    public final float volume;
    
    /** The pitch. */
    public final float pitch;

    /**
     * Instantiates a new sound effect.
     *
     * @param sound the sound
     * @param volume the volume
     * @param pitch the pitch
     */
    public SoundEffect(Sound sound, float volume, float pitch){
        // Values are stored as given, with no range check on volume or pitch.
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

}
