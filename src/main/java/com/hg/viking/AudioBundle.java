/*
 * Plays background music loops and sound effects through MediaPlayer objects owned by one shared
 * instance, Globals.audiobundle. setup() creates that instance, and Sound and PlayList callbacks
 * call back into it, so setup() must come first. Effects are cached per resource id, and
 * lastPlayedSounds records start order so the oldest is evicted once MAX_SOUNDS keys are recorded.
 * Music is a single current loop picked at random from the variant list init() builds per key.
 * Intros and outros name a follow-up key that starts when their player completes, and every
 * started Sound sits in activeSounds, which the scheduled update() walks to advance fades and
 * silence timers.
 */
package com.hg.viking;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.hg.android.CoreGraphics.DebugLog;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCScheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class AudioBundle extends NSObject {
    /**
     * Wraps one MediaPlayer with a two-factor volume: the player gets masterVolume times volume,
     * where volume is the level faded by update() and masterVolume comes from the user's music or
     * effect setting.
     */
    public static class Sound implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
        /**
         * volume is the current fade level, volumeOriginal the level a silence period returns to,
         * volumeTarget where a fade ends, and volumeChange the fade rate per unit of frameTime.
         */
        private float volume = 1.0f;
        private float volumeOriginal = 1.0f;
        private float volumeTarget = 1.0f;
        private float volumeChange = 1.0f;
        /**
         * silenceTimeout counts down in frameTime units while ducked; silenceFadeIn is the
         * duration of the fade back up once it reaches zero.
         */
        private float silenceTimeout = 0;
        private float silenceFadeIn = 0;
        /**
         * absoluteVolume caches the last level pushed to the player so updateVolume skips repeat
         * calls; masterVolume starts at 0, so a fresh Sound is silent until setMasterVolume is
         * called.
         */
        private float absoluteVolume, masterVolume;
        private int resourceId;
        private String key;
        private boolean destructed;
        private MediaPlayer player;
        /**
         * True when start() may be called without prepare(): after creation and after completion,
         * but not after start or stop.
         */
        private boolean prepared;
        
        /**
         * Set for every Sound by its constructor, so a finished or stopped Sound releases its
         * player and leaves the cache unless this is cleared again.
         */
        public boolean deleteOnFinish = false;
        
        /**
         * Loop keys started through the bundle when this player completes; playIntro sets the
         * first to continue into a repeating loop, playOutro the second for a one-pass track.
         */
        public String playLoopAfterFinish = null;
        public String playLoopOutroAfterFinish = null;
        
        private Sound(String key, int resourceId) {
            this.key = key;
            // MediaPlayer.create returns an already prepared player, so the first play() can start
            // it directly.
            prepared = true;
            setPlayer(resourceId, createPlayer(resourceId));
            deleteOnFinish = true;
        }
        
        private void setMasterVolume(float volume) {
            masterVolume = volume;
            updateVolume();
        }
        
        /**
         * Example: a master of 0.35 (volumeMusic 0.5 times 0.7) and volume 1 give 0.35 on both
         * channels; the player call is skipped if that equals the cached value.
         */
        private void updateVolume() {
            float vol = masterVolume * volume;
            if (absoluteVolume != vol) {
                absoluteVolume = vol;
                player.setVolume(vol, vol);
            }
        }
        
        protected MediaPlayer createPlayer(int resourceId) {
            MediaPlayer player = MediaPlayer.create(ResHandler.getContext(), resourceId);
            return player;
        }

        /**
         * Stores a rate, not a schedule: fading from 1 to 0 over duration 1 gives volumeChange -1,
         * so with 0.1 ticks the level drops 0.1 per update. A zero duration gives an infinite
         * rate, and the first update then clamps straight to the target.
         */
        public void fadeVolume(float volumeTarget, float duration) {
            this.volumeTarget = volumeTarget;
            volumeChange = (volumeTarget - volume) / duration;
        }
        
        /**
         * Returns 0 when there is no player or the player is in a state that rejects the query.
         */
        public int getDuration() {
            try {
                if (player != null)
                    return player.getDuration();
            } catch (IllegalStateException ex) {
            	Log.e("AudioBundle", "Sound.getDuration", ex);
            }
            return 0;
        }
        
        public MediaPlayer getPlayer() {
            return player;
        }
        
        public int getResourceId() {
            return resourceId;
        }
        
        /**
         * A destructed Sound has a released player, so that player is not queried.
         */
        public boolean isPlaying() {
            return destructed ? false : player.isPlaying();
        }

        /**
         * Only events from the current player count, since a PlayList swaps players. A completed
         * MediaPlayer can be started again without prepare(), hence prepared goes back to true.
         * onSoundFinished runs before any follow-up loop starts, and each follow-up key is cleared
         * so it fires once.
         */
        public void onCompletion(MediaPlayer player) {
            if (player == this.player) {
                prepared = true;
                Globals.audiobundle.activeSounds.remove(this);
                onSoundFinished();
                if (playLoopAfterFinish != null) {
                    // playLoop starts nothing when music is off or the key is already the current
                    // loop; setLooping then applies to whichever Sound is the current loop.
                    Globals.audiobundle.playLoop(playLoopAfterFinish);
                    Globals.audiobundle.setLooping(true);
                    playLoopAfterFinish = null;
                }
                
                if (playLoopOutroAfterFinish != null) {
                    Globals.audiobundle.playLoop(playLoopOutroAfterFinish);
                    Globals.audiobundle.setLooping(false);
                    playLoopOutroAfterFinish = null;
                }
            }
        }
        
        /**
         * Logs the error codes in hex and ends the sound through onSoundFinished, which deletes it
         * when deleteOnFinish is set or advances a PlayList.
         */
        public boolean onError(MediaPlayer player, int what, int extra) {
            Log.e("AudioBundle", "error @" + toString() + ", " + Integer.toHexString(what) + ", " + Integer.toHexString(extra));
            if (player == this.player) {
                prepared = false;
                onSoundFinished();
            }
            // true denotes that the error has been handled
            // false means no handling done and MediaPlayer#onCompletion(player) will be called
            return false;
        }
        
        /**
         * Ignores preparation events from players this Sound no longer owns.
         */
        public void onPrepared(MediaPlayer player) {
            if (player == this.player) {
                prepared = true;
            }
        }
        
        public void onSoundFinished() {
            if (deleteOnFinish) {
                Globals.audiobundle.deleteSound(key);
            }
        }
        
        /**
         * Does nothing while playing or after deletion. The Sound joins activeSounds once so
         * update() ticks it. prepared is cleared after start because after a stop() the player
         * needs prepare() before the next start; onCompletion sets it back.
         */
        public void play() {
            if (isPlaying() || destructed)
                return;
            
            prepareIfRequired();
            player.start();

            if (!Globals.audiobundle.activeSounds.contains(this)) {
	            Globals.audiobundle.activeSounds.add(this);
	        }
            prepared = false;
        }
        
        /**
         * Preparation errors are only logged; play() still calls start() afterwards.
         */
        public void prepareIfRequired() {
            if (!prepared && !destructed) {
                try {
                    player.prepare();
                } catch (IllegalStateException e) {
                    Log.e("AudioBundle.Sound", "error at preparing sound", e);
                } catch (IOException e) {
                    Log.e("AudioBundle.Sound", "error at preparing sound", e);
                }
            }
        }
        
        /**
         * Sets the level a silence period or fade-in returns to without touching the current
         * volume; playLoop uses it so a fade-in from 0 keeps the requested volume as its restore
         * point.
         */
        protected void setOriginalVolume(float volume) {
            volumeOriginal = volume;
        }
        
        /**
         * Releases any previous player first and registers this Sound for the new player's
         * callbacks. absoluteVolume is reset to -1 so updateVolume always pushes the current level
         * onto the new player. The prepared flag is left unchanged.
         */
        protected void setPlayer(int resourceId, MediaPlayer player)
        {
            if(this.player != null)
                this.player.release();
            
            this.resourceId = resourceId;
            this.player = player;

            this.player.setOnCompletionListener(this);
            this.player.setOnPreparedListener(this);
            this.player.setOnErrorListener(this);
            absoluteVolume = -1;
            updateVolume();
        }

        /**
         * Ducks only downward: the fade runs only when the current volume is above targetVolume.
         * Example: volume 1 and setSilenceTime(0.2, 2, 0.5, 1) give a rate of -1.6, reaching 0.2
         * after five 0.1 ticks. After 2 time units update() fades back to volumeOriginal at 0.8
         * per unit. silenceFadeIn is overwritten by the latest call.
         */
        public void setSilenceTime(float targetVolume, float timeout, float fadeDuration, float silenceFadeIn) {
            if (volume > targetVolume)
                fadeVolume(targetVolume, fadeDuration);
            silenceTimeout = Math.max(silenceTimeout, timeout); // keep highest currently set timeout
            this.silenceFadeIn = silenceFadeIn;
        }
        
        /**
         * Sets the current, target and restore levels together, which cancels any fade in
         * progress.
         */
        public void setVolume(float volume) {
            volumeOriginal = volumeTarget = this.volume = volume;
            updateVolume();
        }

        /**
         * A stopped MediaPlayer needs prepare() before start(), hence prepared is cleared. With
         * deleteOnFinish set, the player is then released and the cache entry dropped, so the next
         * playSound builds a fresh Sound.
         */
        public void stop() {
            Globals.audiobundle.activeSounds.remove(this);
            player.stop();
            prepared = false;
            if (deleteOnFinish) {
                Globals.audiobundle.deleteSound(key);
            }
        }
        
        /**
         * Falls back to the hex id when the resource has no entry name.
         */
        public String toString() {
            String name;
            try {
                name = "Sound[" + Main.instance.getResources().getResourceEntryName(resourceId) + "]";
            } catch (Resources.NotFoundException ex) {
                name = "Sound[#" + Integer.toHexString(resourceId) + "]";
            }
            return name;
        }
        
        /**
         * Skipped while not playing, so silence timers and fades hold still with the sound.
         */
        public void update(float frameTime) {
            if (!isPlaying())
                return;

            // A zero timeout means no silence period is pending.
            if (silenceTimeout != 0) {
                silenceTimeout -= frameTime;
                if (silenceTimeout <= 0) {
                    silenceTimeout = 0;
                    fadeVolume(volumeOriginal, silenceFadeIn);
                }
            }
            
            if (volume != volumeTarget) {
                volume += volumeChange * frameTime;
    
                // Clamping removes overshoot. For example, volume 0.05 with a step of -0.1 would
                // reach -0.05 and is set to the target 0, which also lets the exact comparison
                // below succeed.
                if ((volumeChange < 0 && volume <= volumeTarget) || (volumeChange > 0 && volume >= volumeTarget))
                    volume = volumeTarget;
    
                updateVolume();
    
                // A fade to 0, such as the outgoing loop in playLoop with fadeIn, ends by stopping
                // the sound.
                if (volume == 0)
                    stop();
            }
        }
    }
    
    /**
     * A Sound that, on finishing, switches to a preloaded next player and keeps playing instead of
     * being deleted. The next resource comes from the queue first, then from soundmap by the
     * current resource id.
     */
    public static class PlayList extends Sound {
        
        /**
         * Successor player created ahead of time, with its resource id; they are null and 0 when
         * nothing follows.
         */
        protected MediaPlayer nextPlayer;
        protected int nextResourceId;
        
        protected List<Integer> queue; // resourceIds to play
        protected Map<Integer, int[]> soundmap; // current resourceId to array of resourceIds to choose randomly
        
        /**
         * The super constructor runs while soundmap is still null; the successor is chosen only
         * once the map is stored.
         */
        public PlayList(String key, int resourceId,
                Map<Integer, int[]> soundMap) {
            super(key, resourceId);
            soundmap = soundMap;
            prepareNextPlayer();
        }
        
        public PlayList(String key, int resourceId, int ... queue) {
            super(key, resourceId);
            // The queue is assigned before this call, so the first queued id is preloaded as the
            // successor.
            this.queue = new ArrayList<Integer>();
            for (int resId : queue) {
                this.queue.add(resId);
            }
            prepareNextPlayer();
        }
        
        /**
         * nextPlayer is cleared before play() and prepareNextPlayer(), because prepareNextPlayer
         * releases any non-null nextPlayer and would otherwise release the player just installed.
         * setPlayer carries the volume over by pushing master times volume onto the new player.
         * With no successor, or if switching throws, the base behaviour ends the sound.
         */
        @Override
        public void onSoundFinished() {
            if (nextPlayer != null) {
                try {
                    setPlayer(nextResourceId, nextPlayer);
                    nextPlayer = null;
                    play();
                    prepareNextPlayer();
                    return;
                } catch (Throwable ex) {
                    Log.e("AudioBundle", "onSoundFinished", ex);
                    // give super class a try as fallback
                }
            }
            super.onSoundFinished();
        }
        
        /**
         * Queued ids take priority and are consumed in order. Example: soundmap {A: [B, C], -1:
         * [D]} with current resource A picks B or C at random; with current B there is no entry,
         * so the -1 fallback gives D.
         */
        protected void prepareNextPlayer() {
            try {
                if (nextPlayer != null)
                    nextPlayer.release();
            } catch (Exception ex) {
                Log.e("AudioBundle", "prepareNextPlayer#release_old", ex);
            }
            
            nextResourceId = 0;
            nextPlayer = null;
            
            if (nextResourceId == 0 && queue != null && !queue.isEmpty()) {
                nextResourceId = queue.get(0).intValue();
                queue.remove(0);
            }
            
            if (nextResourceId == 0 && soundmap != null) {
                int currentResourceId = getResourceId();
                int[] nextResourceIds = soundmap.get(currentResourceId);
                if (nextResourceIds == null)
                    nextResourceIds = soundmap.get(Integer.valueOf(-1));
                if (nextResourceIds != null && nextResourceIds.length > 0)
                    nextResourceId = nextResourceIds[Globals.rand.nextInt(nextResourceIds.length)];
            }
            
            // If creation throws, nextResourceId goes back to 0 and nextPlayer stays null, so the
            // track ends normally.
            if (nextResourceId != 0) {
                try {
                    nextPlayer = createPlayer(nextResourceId);
                } catch (Throwable t) {
                    Log.e("AudioBundle", "prepareNextSound", t);
                    nextResourceId = 0;
                }
            }
        }
        
        /**
         * Compares by reference; passing the same map instance keeps the already chosen successor.
         */
        public void setSoundMap(Map<Integer, int[]> soundMap) {
            if (soundmap != soundMap) {
                soundmap = soundMap;
                prepareNextPlayer();
            }
        }
    }
    
    /**
     * Upper bound on keys in lastPlayedSounds, which loadSound enforces before adding a new Sound.
     * Loop tracks never enter that history, so they do not count.
     */
    private static final int MAX_SOUNDS = 16;
    
    /**
     * Keys into loops as filled by init(); the intro keys and "outro" are treated as one-pass
     * tracks by playLoop and resume.
     */
    public static final String SOUNDKEY_CAMPAIGN_SELECTION = "campaignloop";
    public static final String SOUNDKEY_HOMELANDS_INTRO = "intro";
    public static final String SOUNDKEY_HOMELANDS_LOOP = "ingameloop";
    public static final String SOUNDKEY_HOMELANDS_LEVELSELECT = "levelselectloop";
    public static final String SOUNDKEY_EGYPT_INTRO = "intro_egypt";
    public static final String SOUNDKEY_EGYPT_LOOP = "ingameloop_egypt";
    public static final String SOUNDKEY_EGYPT_LEVELSELECT = "levelselectloop_egypt";
    public static final String SOUNDKEY_MAIN_THEME = "viking_menu";
    
    /**
     * Fixed scale applied on top of the user's volumeMusic or volumeSfx.
     */
    public static final float DEFAULT_VOL_MUSIC = 0.7f;
    public static final float DEFAULT_VOL_SFX = 1f;
    
    /**
     * Defaults used by setup() when no volume preference is stored.
     */
    public static final float START_VOL_MUSIC = 0.5f;
    public static final float START_VOL_SFX = 0.5f;
    
    public static boolean enableOverrides = false;
    public static String overrideRoot = null;
    
    public AudioManager am;
    
    /**
     * Sounds currently started; Sound.play adds to it, and stop and onCompletion remove from it.
     */
    ArrayList<Sound> activeSounds;
    /**
     * Maps each loop key to its list of variant resource ids as decimal strings.
     */
    NSDictionary loops;
    String lastLoopkey; // holds last playing musiclist, set by playLoop(), will not get overwritten by stopLoopFromOptions()
    /**
     * The current music Sound.
     */
    Sound loop;
    /**
     * Key the current loop was started under; playLoop(String) skips a key equal to it.
     */
    String loopkey;
    /**
     * User toggles; music() and sound() also require a volume above 0.
     */
    boolean music, sfx;
    /**
     * Effect keys ordered oldest start first, so index 0 is evicted first.
     */
    ArrayList<String> lastPlayedSounds;
    /**
     * Cache of loaded Sounds keyed by the decimal resource id.
     */
    Hashtable<String, Sound> sounds;
    public float volumeSfx = START_VOL_SFX;
    public float volumeMusic = START_VOL_MUSIC;
    
    /**
     * Marks the Sound destructed before releasing its player so isPlaying and play stop touching
     * it, and clears loop if it was the current one. The key is always removed from
     * lastPlayedSounds, even when nothing is cached, which keeps loadSound's eviction loop
     * shrinking the list.
     */
    private void deleteSound(String soundKey) {
        // remove sound from sounds list
        Sound snd = sounds.get(soundKey);
        if (snd != null) {
            if (snd.player != null) {
                snd.destructed = true;
                snd.player.release();
                activeSounds.remove(snd);
                sounds.remove(soundKey);
                if (loop == snd)
                    loop = null; // was the current loop, remove as loop, too
            }
        }
        // remove key from history cache
        lastPlayedSounds.remove(soundKey);
    }
    
    /**
     * Drops the shared instance so the next setup() creates a fresh one.
     */
    public static void destroy()
    {
        Globals.audiobundle = null;
    }
    
    /** Tries to load a sound with the given resource id. */
    private Sound loadSound(int resId) {
        // Returns the cached Sound for this id, which may already be playing. Example: with 16
        // recorded keys, the oldest is deleted, leaving 15, before the new Sound is created; the
        // new key itself is recorded only by playSound.
        String key = Integer.toString(resId);
        Sound sound = sounds.get(key);
        
        if (sound == null) {
            // prepare space for the new sound
            while (lastPlayedSounds.size() >= MAX_SOUNDS) {
                deleteSound(lastPlayedSounds.get(0));
            }
            
            sound = new Sound(key, resId);
            sounds.put(key, sound);
        }
        
        return sound;
    }
    
    /** Tries to load a sound with the given resource id. */
    private Sound loadSound(String key) {
        // Loop lists store resource ids as decimal strings, so they are parsed back here.
        return loadSound(Integer.parseInt(key));
    }
    
    /**
     * Collects raw resources named name1, name2 and so on until the first id lookup returns 0.
     * Example: intro1 and intro2 present and intro3 absent give two entries; a missing name1
     * leaves the list empty.
     */
    private void sequentiallyFillSoundArray(ArrayList<String> list, String name) {
        for (int number = 1, resourceId = ResHandler.getResID(name + number, "raw"); resourceId != 0; number++, resourceId = ResHandler.getResID(name + number, "raw")) {
            list.add(Integer.toString(resourceId));
        }
    }
    
    /**
     * Builds the shared instance once; later calls keep it. The effect and music toggles are read
     * from the "options" preferences and default to on, and the volumes default to the START
     * values.
     */
    public static void setup() {
        if (Globals.audiobundle == null) {
            Globals.audiobundle = new AudioBundle();
            Globals.audiobundle.init();
            
            SharedPreferences sp = Main.instance.getSharedPreferences("options", 0);
            
            boolean sfx = sp.getBoolean("sfx", true);
            boolean music = sp.getBoolean("music", true);
            
            Globals.audiobundle.setSfx(sfx);
            Globals.audiobundle.setMusic(music);
            Globals.audiobundle.volumeSfx = sp.getFloat("volumeSfx", START_VOL_SFX);
            Globals.audiobundle.volumeMusic = sp.getFloat("volumeMusic", START_VOL_MUSIC);
        }
    }
    
    /**
     * Empties only the cache map; activeSounds, lastPlayedSounds and the current loop keep their
     * references.
     */
    public void clearAllSounds() {
        sounds.clear();
    }
    
    public Sound getCurrentLoop()
    {
        return loop;
    }
    
    public String getCurrentLoopKey()
    {
        return loopkey;
    }
    
    public float getStreamVolume()
    {
        // Device music-stream volume as a fraction from 0 to 1; for example, 10 of 15 steps gives
        // 0.667.
        return (float)am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    
    /**
     * Fills loops with each key's numbered variants, creates the cache and lists, and registers
     * update() with the shared CCScheduler with 0.1 as its interval so fades advance.
     */
    public void init()
    {   
        loops = new NSDictionary();
        am = (AudioManager)ResHandler.getContext().getSystemService(Context.AUDIO_SERVICE);
        ArrayList<String> list = new ArrayList<String>();
        
        /**
         * Soundloop sequence in levels
         */
        /** Homeland intro **/
        sequentiallyFillSoundArray(list, "intro");
        loops.setObject("intro", list);
        
        /** Egypt intro **/
        list = new ArrayList<String>();
        sequentiallyFillSoundArray(list, "viking_egypt_ingameintro");
        loops.setObject("intro_egypt", list);

        /** Homeland in-game **/
        list = new ArrayList<String>();
        sequentiallyFillSoundArray(list, "viking_background");
        loops.setObject("ingameloop", list);
        
        /** Egypt in-game **/
        list = new ArrayList<String>();
        sequentiallyFillSoundArray(list, "viking_egypt_ingameloop");
        loops.setObject("ingameloop_egypt", list);
        
        /**
         * Soundloop sequence in menus
         */
        /** Campaign selection main menu **/
        list = new ArrayList<String>();
        sequentiallyFillSoundArray(list, "scenario_screen_ambience");
        loops.setObject("campaignloop", list);
        
        /** Homeland level select **/
        list = new ArrayList<String>();
        sequentiallyFillSoundArray(list, "select_screen_music");
        loops.setObject("levelselectloop", list);
        
        /** Egypt level select **/
        list = new ArrayList<String>();
        sequentiallyFillSoundArray(list, "viking_egypt_selectscreen");
        loops.setObject("levelselectloop_egypt", list);
        
        /** Main theme (intro) **/
        list = new ArrayList<String>();
        sequentiallyFillSoundArray(list, "viking_menu");
        loops.setObject("viking_menu", list);

        sounds = new Hashtable<String, Sound>();
        activeSounds = new ArrayList<Sound>(MAX_SOUNDS);
        lastPlayedSounds = new ArrayList<String>(MAX_SOUNDS);
        CCScheduler.sharedScheduler().scheduleSelector("update", this, 0.1f, false);
    }

    /**
     * Checks only the key and the music flag, not whether the player is running.
     */
    public boolean isLoopPlaying(String key) {
        return music && loop != null && loopkey != null && loopkey.equals(key);
    }
    
    public boolean music()
    {
        return music && Globals.audiobundle.volumeMusic() > 0.0f;
    }
    
    /**
     * Pauses only the music loop; effects continue.
     */
    public void pause() {
        try {
            if (loop != null)
                loop.player.pause();
        } catch (Exception ex) {
            Log.e("AudioBundle", "pause", ex);
        }
    }
    
    /**
     * Starts introKey as a one-pass track; when it completes, onCompletion starts continueKey and
     * sets it looping.
     */
    public void playIntro(String introKey, String continueKey) {
        playLoop(introKey);
        setLooping(false);
        
        if (loop != null)
            loop.playLoopAfterFinish = continueKey;
    }
    
    /**
     * Restarts the last requested loop and rebuilds its chain; for example, intro_egypt plays
     * again, followed by ingameloop_egypt. Nothing starts if that key is still the current
     * loopkey.
     */
    public void playLastLoop() {
        if (lastLoopkey != null) {
            if (lastLoopkey.equals(SOUNDKEY_HOMELANDS_INTRO))
                playIntro(SOUNDKEY_HOMELANDS_INTRO, SOUNDKEY_HOMELANDS_LOOP);
            else if (lastLoopkey.equals(SOUNDKEY_EGYPT_INTRO))
                playIntro(SOUNDKEY_EGYPT_INTRO, SOUNDKEY_EGYPT_LOOP);
            else if (lastLoopkey.equals("outro"))
                playOutro("outro");
            else
                playLoop(lastLoopkey);
        }
    }
    
    /**
     * Hands the music over to track. With fadeIn, the old loop fades to 0 over one time unit and
     * update() stops it at zero; otherwise it is stopped at once. loopkey must already be set,
     * since the looping decision reads it.
     */
    public void playLoop(Sound track, float volume, boolean fadeIn) {
        if(loop != null) {
            if(fadeIn)
                loop.fadeVolume(0, 1);
            else
            {
                try {
                    loop.stop();
                } catch(Exception ex) {
                    DebugLog.i("rbft", "AudioBundle::playLoop Stop loop failed");
                    Log.e("Audio", "e: "+ ex+" "+ex.getMessage());
                }
            }
        }

        try {
            loop = track;
            
            if (loop.isPlaying()) {
                loop.stop();
            }
            
            loop.prepareIfRequired();
    
            // Intros, the outro and PlayLists must end to fire their completion chain, so only
            // other loops repeat inside the player.
            if (loopkey.equals(SOUNDKEY_HOMELANDS_INTRO) || loopkey.equals(SOUNDKEY_EGYPT_INTRO) || loopkey.equals("outro") || loop instanceof PlayList) {
                loop.player.setLooping(false);
            } else {
                loop.player.setLooping(true);
            }

            // Example: volumeMusic 0.5 gives a master of 0.35.
            loop.setMasterVolume(volumeMusic * DEFAULT_VOL_MUSIC);
            loop.setVolume(volume);

            // A fade-in starts silent, keeps the requested volume as the restore level for silence
            // periods, and ramps at that volume per unit; for example, 1 reaches full after ten
            // 0.1 ticks.
            if(fadeIn)
            {
                loop.setVolume(0.0f);
                loop.setOriginalVolume(volume);
                loop.fadeVolume(volume, 1.0f);
            }

            loop.play();
        } catch (Exception e) {
            DebugLog.i("rbft", "AudioBundle::playLoop start loop failed");
            Log.e("AudioBundle", "playLoop()", e);
        }
        
    }
    
    public void playLoop(String key) {
        playLoop(key, 1.0f, false);
    }
    
    /**
     * lastLoopkey is recorded even when music is off so playLastLoop can resume it later. A random
     * variant is chosen: a three-entry list gives an index from 0 to 2.
     */
    public void playLoop(String key, float volume, boolean fadeIn) {
        lastLoopkey = key;
        if (music() && (loopkey == null || !loopkey.equals(key))) {
            loopkey = key;
            ArrayList<String> loopList = (ArrayList<String>)loops.objectForKey(key);
            playLoop(loadSound(loopList.get(Globals.rand.nextInt(loopList.size()))), volume, fadeIn);
        }
    }
    
    /**
     * The current loop is set not to repeat so it reaches its end, at which point onCompletion
     * starts continueKey. When nothing is playing, continueKey starts at once as a one-pass track.
     */
    public void playOutro(String continueKey) {
        setLooping(false);
        // play it immediately if no loop is playing, if not pass the key
        // so it will be played after the loop has finished
        if (loop == null || !loop.isPlaying()) {
            playLoop(continueKey);
            setLooping(false);
        } else {
            loop.playLoopOutroAfterFinish = continueKey;
        }
    }
    
    public Sound playSound(int resourceId) {
        return playSound(resourceId, 1);
    }
    
    /**
     * Returns null when effects are off. A Sound already playing is returned untouched, not
     * restarted. The key is appended at the end of lastPlayedSounds, so index 0 holds the least
     * recently started key, which is evicted first.
     */
    public Sound playSound(int resourceId, float volume) {
        if(!sound())
            return null;
        
        String key = Integer.toString(resourceId);
        Sound snd = loadSound(resourceId);
        
        if (snd != null && !snd.isPlaying()) {
            snd.setMasterVolume(volumeSfx * DEFAULT_VOL_SFX);
            snd.setVolume(volume);
            snd.play();
            // move key to front of playedlist
            lastPlayedSounds.remove(key);
            lastPlayedSounds.add(key);
        }
        
        return snd;
    }    
    
    /**
     * When music is enabled and audible, restarts a stopped or paused loop with the same repeat
     * rule as playLoop; otherwise the loop is stopped.
     */
    public void resume() {
        if(music && Globals.audiobundle.volumeMusic() > 0.0f) {
            if (loop != null && !loop.isPlaying()) {
                if (!loopkey.equals(SOUNDKEY_HOMELANDS_INTRO) && !loopkey.equals(SOUNDKEY_EGYPT_INTRO) && !loopkey.equals("outro") && !(loop instanceof PlayList))
                    loop.player.setLooping(true);
                else
                    loop.player.setLooping(false);
                loop.play();
            }
        } else if(loop != null) {
            loop.stop();
        }
    }
    
    /**
     * Sets the key without starting anything; a later playLoop with the same key is then skipped.
     */
    public void setLoopKey(String key) {
        loopkey = key;
    }
    
    public void setLooping(boolean flag) {
        if (loop != null)
            loop.player.setLooping(flag);
    }
    
    public void setMusic(boolean flag)
    {
        music = flag;
    }
    
    public void setSfx(boolean flag)
    {
        sfx = flag;
    }
    
    /**
     * Also scales by getStreamVolume(); for example, 0.5 times 0.7 times 0.667 gives about 0.23.
     */
    public void setVolumeMusic(float volume) {
        volumeMusic = volume;
        if(loop != null)
            loop.setMasterVolume(DEFAULT_VOL_MUSIC * volumeMusic * getStreamVolume());
    }
    
    // Temporary sound for preview (is only played when adjusting slider)
    Sound sfxVolumePreview;
    
    /**
     * Plays one effect as a preview of the new level. It is replayed only when not already
     * playing, so repeated slider moves do not restart it.
     */
    public void setVolumeSfx(float volume)
    {
        volumeSfx = volume;
        // initialize
        if (sfxVolumePreview == null || sfxVolumePreview.destructed) {
            sfxVolumePreview = sounds.get("" + R.raw.object_row_resolve1);
            
            // we had never played this sound
            if (sfxVolumePreview == null) {
                try {
                    loadSound(R.raw.object_row_resolve1);
                    sfxVolumePreview = sounds.get("" + R.raw.object_row_resolve1);
                } catch (Exception e1) {
                    DebugLog.e("rbft", "AudioBundle::playSound Cannot load sound: " + R.raw.object_row_resolve1);
                    return;
                }
            }
        }
            
        // Play preview sound
        if (sfxVolumePreview != null) {
            // Sets the player volume directly, bypassing the Sound's master level and its cached
            // absoluteVolume.
            sfxVolumePreview.player.setVolume(DEFAULT_VOL_SFX * volumeSfx * getStreamVolume(), DEFAULT_VOL_SFX * volumeSfx * getStreamVolume());
            
            if (!sfxVolumePreview.isPlaying())
                sfxVolumePreview.play();
        }
    }
    
    public boolean sound()
    {
        return sfx && Globals.audiobundle.volumeSfx() > 0;
    }
    
    /**
     * Iterates over a copy because stop() removes entries from activeSounds.
     */
    public void stopAllSounds() {
        ArrayList<Sound> list = new ArrayList<Sound>();
        list.addAll(activeSounds);
        for (Sound track : list) {
            try {
                if (track.isPlaying())
                    track.stop();
            } catch (Exception ex) {
                Log.e("AudioBundle", "stopAllSounds #" + Integer.toHexString(track.resourceId), ex);
            }
        }
    }
    
    /**
     * Clearing lastLoopkey makes playLastLoop do nothing afterwards.
     */
    public void stopLoop() {
        lastLoopkey = null;
        stopLoopFromOptions();
    }
    
    /**
     * Only a playing loop is cleared, and clearing loopkey lets the same key start again.
     * lastLoopkey is kept so the options toggle can restore it.
     */
    public void stopLoopFromOptions() {
        if (loop != null && loop.isPlaying()) {
            try {
                loop.stop();
            } catch (Exception ex) {
                DebugLog.w("rbft", "AudioBundle::stopLoop Stop loop failed");
            }
            loop = null;
            loopkey = null;
        }
    }
    
    /**
     * Acts only on a cached, playing sound; stopping it also deletes it when deleteOnFinish is
     * set.
     */
    public void stopSound(int resourceId) {
        String key = Integer.toString(resourceId);
        Sound snd = sounds.get(key);
        
        if (snd != null) {
            if (snd.isPlaying()) {
                try {
                    snd.stop();
                } catch (Exception ex) {
                    Log.e("AudioBundle", "stopSound #" + Integer.toHexString(resourceId), ex);
                }
            }
        }
    }
    
    public void terminate() {
    }
    
    /**
     * Walks activeSounds backwards so that a sound removing itself during its own update, by
     * stopping at zero volume or being deleted, does not shift entries not yet visited. A sound
     * whose update throws is deleted, and the outer catch keeps errors out of the scheduler.
     */
    public void update(float frameTime) {
        try {
            int count = activeSounds.size();
            
            while (--count >= 0) {
                Sound sound = activeSounds.get(count);
                
                if (sound == null) {
                    activeSounds.remove(count);
                    continue;
                }
                
                try {
                    sound.update(frameTime);
                } catch (Exception ex) {
                    Log.e("AudioBundle", "update " + sound, ex);
                    deleteSound(sound.key);
                }
            }
        } catch (Throwable t) {
            Log.e("AudioBundle", "AudioBundle#update", t);
        }
    }
    
    public float volumeMusic()
    {
        return volumeMusic;
    }
    
    public float volumeSfx()
    {
        return volumeSfx;
    }
}
