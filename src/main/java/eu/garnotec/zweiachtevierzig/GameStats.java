/*
 * Holds the game's statistics and achievement flags in a StatisticsApi object and saves or
 * restores them through the default shared preferences. Nearly every accessor hands the call
 * straight to the current state object. saveLocal serializes state with Java serialization,
 * encrypts the bytes with AES under a fixed key and stores them as Base64 text under "mOutbox".
 * loadLocal reverses those steps in the opposite order and swaps in the object it reads. Counters
 * and flags change only in memory until saveLocal is called.
 */
package eu.garnotec.zweiachtevierzig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * A wrapper class for Statistics using a dumb cypher.
 */
public class GameStats implements Serializable {

/**
 * Both saveLocal and loadLocal build their key from this 16-byte array, giving an AES-128 key.
 * Changing it means stored data no longer decrypts, so loadLocal would log an exception and keep
 * the current state.
 */
private static final byte[] aesKey = {0x00, 0x00, 0x00, 0x00, 0x00,
    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    0x00, 0x00};

/**
 * Starts as a fresh Statistics and is replaced as a whole when loadLocal succeeds; the class's
 * accessors delegate to whatever object is here at the time.
 */
StatisticsApi state = new Statistics();

    public boolean isAchievement512() {
        return state.isAchievement512();
    }

    public boolean isAchievement64() {
        return state.isAchievement64();
    }

    public boolean isAchievement8() {
        return state.isAchievement8();
    }

    public boolean isGotFriends() {
        return state.isGotFriends();
    }

    public boolean isExtroverted() {
        return state.isExtroverted();
    }

    public boolean isAchievement8192() {
        return state.isAchievement8192();
    }

    /**
     * True while nothing has been recorded, so there is no local progress to sync.
     */
    public boolean isEmpty() {
        return state.isEmpty();
    }

    public int getLost1000() {
        return state.getLost1000();
    }

    public void setLost1000(int value) {
        state.setLost1000(value);
    }

    public void setElapsedTime(long value) {
        state.setElapsedTime(value);
    }

    /**
     * Restores state from what saveLocal wrote, so the preference key, the cipher name and the key
     * bytes must match saveLocal exactly.
     */
    public void loadLocal(Context context) {

        Logs.logInfo("loadLocal");

        // A missing preference yields the empty string, which decodes to an empty byte array
        // before decryption is tried.
        byte[] storedData = Base64
                .decode(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("mOutbox", ""), Base64.DEFAULT);

        SecretKeySpec key;
        ByteArrayInputStream bais = null;
        ObjectInput objIn = null;
        try {
            key = new SecretKeySpec(aesKey, "AES");
            // "AES" with no mode or padding takes the provider's default transformation; saveLocal
            // uses the same string, which keeps both sides in step.
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.DECRYPT_MODE, key);
            byte[] decordedValue = c.doFinal(storedData);
            bais = new ByteArrayInputStream(decordedValue);
            objIn = new ObjectInputStream(bais);

            // The stored object is cast to the concrete Statistics type, so it must have been
            // written from a Statistics instance.
            Statistics read = (Statistics) objIn.readObject();
            read.logAll("read");
            // state is replaced only after the whole read succeeds, so any exception caught below
            // leaves the previous state untouched.
            state = read;

        } catch (NoSuchAlgorithmException e) {
            Logs.logException("NoSuchAlgorithmException", e);
        } catch (NoSuchPaddingException e) {
            Logs.logException("NoSuchPaddingException", e);
        } catch (InvalidKeyException e) {
            Logs.logException("InvalidKeyException", e);
        } catch (IllegalBlockSizeException e) {
            Logs.logException("IllegalBlockSizeException", e);
        } catch (BadPaddingException e) {
            Logs.logException("BadPaddingException", e);
        } catch (StreamCorruptedException e) {
            Logs.logException("StreamCorruptedException", e);
        } catch (IOException e) {
            Logs.logException("IOException", e);
        } catch (ClassNotFoundException e) {
            Logs.logException("ClassNotFoundException", e);
        } finally {
            if (objIn != null) {
                try {
                    objIn.close();
                } catch (IOException e) {
                    Logs.logException("IOException1", e);
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    Logs.logException("IOException2", e);
                }
            }
        }
    }

    public void logAll(String string) {
        state.logAll(string);
    }

    public void setAchievement1024(boolean enabled) {
        state.setAchievement1024(enabled);
    }

    public int getLost10() {
        return state.getLost10();
    }

    public void setLost10(int value) {
        state.setLost10(value);
    }

    public void setWinTime(long value) {
        state.setWinTime(value);
    }

    @SuppressLint("TrulyRandom")
    public void saveLocal(Context context) {

        Logs.logInfo("saveLocal");
        logAll("write");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutput oos = null;

        try {
            baos = new ByteArrayOutputStream();
            // The object stream writes into baos, whose bytes are then taken as the plaintext for
            // encryption.
            oos = new ObjectOutputStream(baos);

            oos.writeObject(state);
            byte[] rawResults = baos.toByteArray();

            SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.ENCRYPT_MODE, key);
            // The encrypted bytes are Base64 encoded because shared preferences store text, and
            // loadLocal decodes them before decrypting.
            byte[] encodedValue = c.doFinal(rawResults);

            // commit writes synchronously, so the preference is stored by the time it returns,
            // overwriting any earlier value under the same key.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString("mOutbox",
                            Base64.encodeToString(encodedValue, Base64.DEFAULT)).commit();

        } catch (NoSuchAlgorithmException e) {
            Logs.logException("NoSuchAlgorithmException", e);
        } catch (InvalidKeyException e) {
            Logs.logException("InvalidKeyException", e);
        } catch (NoSuchPaddingException e) {
            Logs.logException("NoSuchPaddingException", e);
        } catch (IllegalBlockSizeException e) {
            Logs.logException("IllegalBlockSizeException", e);
        } catch (BadPaddingException e) {
            Logs.logException("BadPaddingException", e);
        } catch (IOException e) {
            Logs.logException("IOException", e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    Logs.logException("IOException1", e);
                }
            }
            // baos is assigned before the try, so it cannot be null here and needs no null check,
            // unlike oos.
            try {
                baos.close();
            } catch (IOException e) {
                Logs.logException("IOException2", e);
            }
        }
    }

    public void setAchievement128(boolean enabled) {
        state.setAchievement128(enabled);
    }

    public int getWin10() {
        return state.getWin10();
    }

    public void setWin10(int value) {
        state.setWin10(value);
    }

    public void setExtraAchievement(boolean enabled) {
        state.setExtraAchievement(enabled);
    }

    public int getLost200() {
        return state.getLost200();
    }

    public void setLost200(int value) {
        state.setLost200(value);
    }

    public void setAchievement16(boolean enabled) {
        state.setAchievement16(enabled);
    }

    public int getWin200() {
        return state.getWin200();
    }

    public void setWin200(int value) {
        state.setWin200(value);
    }

    public void setAchievement2048(boolean enabled) {
        state.setAchievement2048(enabled);
    }

    public int getLost50() {
        return state.getLost50();
    }

    public void setLost50(int value) {
        state.setLost50(value);
    }

    public void setAchievement256(boolean enabled) {
        state.setAchievement256(enabled);
    }

    public int getWin50() {
        return state.getWin50();
    }

    public void setWin50(int value) {
        state.setWin50(value);
    }

    public void setAchievement32(boolean enabled) {
        state.setAchievement32(enabled);
    }

    public long getElapsedTime() {
        return state.getElapsedTime();
    }

    public void setHighScore(int value) {
        state.setHighScore(value);
    }

    public void setAchievement4096(boolean enabled) {
        state.setAchievement4096(enabled);
    }

    public int getHighScore() {
        return state.getHighScore();
    }

    public void setMaxTile(int value) {
        state.setMaxTile(value);
    }

    public void setAchievement512(boolean enabled) {
        state.setAchievement512(enabled);
    }

    public int getMaxTile() {
        return state.getMaxTile();
    }

    public void setAchievement64(boolean enabled) {
        state.setAchievement64(enabled);
    }

    public long getWinTime() {
        return state.getWinTime();
    }

    public void setAchievement8(boolean enabled) {
        state.setAchievement8(enabled);
    }

    /**
     * Like the other increment methods, this changes only the in-memory state; nothing is
     * persisted until saveLocal runs.
     */
    public void incrementLost1000() {
        state.incrementLost1000();
    }

    public void setAchievement8192(boolean enabled) {
        state.setAchievement8192(enabled);
    }

    public void incrementLost10() {
        state.incrementLost10();
    }

    public void setAchievementExtroverted(boolean enabled) {
        state.setAchievementExtroverted(enabled);
    }

    public void incrementWin10() {
        state.incrementWin10();
    }

    public void setGotFriends(boolean enabled) {
        state.setGotFriends(enabled);
    }

    public void incrementLost200() {
        state.incrementLost200();
    }

    public void incrementWin200() {
        state.incrementWin200();
    }

    public void incrementLost50() {
        state.incrementLost50();
    }

    public void incrementWin50() {
        state.incrementWin50();
    }

    public boolean isAchievement1024() {
        return state.isAchievement1024();
    }

    public boolean isAchievement128() {
        return state.isAchievement128();
    }

    public boolean isExtraAchievement() {
        return state.isExtraAchievement();
    }

    public boolean isAchievement16() {
        return state.isAchievement16();
    }

    public boolean isAchievement2048() {
        return state.isAchievement2048();
    }

    public boolean isAchievement256() {
        return state.isAchievement256();
    }

    public boolean isAchievement32() {
        return state.isAchievement32();
    }

    /**
     * Reads from whichever Statistics object loadLocal last installed, or from the fresh default
     * object if no load has succeeded.
     */
    public boolean isAchievement4096() {
        return state.isAchievement4096();
    }
}
