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
 * Used by both saveLocal and loadLocal. Its 16 bytes select AES-128, and changing it makes earlier
 * saved data fail to decrypt.
 */
private static final byte[] aesKey = {0x00, 0x00, 0x00, 0x00, 0x00,
    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    0x00, 0x00};

/**
 * Every public method forwards to this object. Only loadLocal and saveLocal add behaviour: the
 * state is serialized, encrypted with AES and kept as a Base64 string under "mOutbox" in the
 * default shared preferences.
 */
StatisticsApi state = new Statistics();

    public boolean isOver() {
        return state.isOver();
    }

    public boolean isWon() {
        return state.isWon();
    }

    public boolean canUndo() {
        return state.canUndo();
    }

    public boolean hasMoves() {
        return state.hasMoves();
    }

    public boolean canMove() {
        return state.canMove();
    }

    public boolean isKeepGoing() {
        return state.isKeepGoing();
    }

    /**
     * Maps to state.isEmpty, not to a method of the same name.
     */
    public boolean isBoardEmpty() {
        return state.isEmpty();
    }

    public int getScore() {
        return state.getScore();
    }

    public void setScore(int value) {
        state.setScore(value);
    }

    public void setSeed(long value) {
        state.setSeed(value);
    }

    public void loadLocal(Context context) {

        Logs.logInfo("loadLocal");

        // Reads the preference that saveLocal writes. Flag 0 is Base64.DEFAULT, the same flag used
        // for encoding.
        byte[] storedData = Base64
                .decode(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("mOutbox", ""), 0);

        SecretKeySpec key;
        ByteArrayInputStream bais = null;
        ObjectInput objIn = null;
        try {
            key = new SecretKeySpec(aesKey, "AES");
            // The transformation string and key must match saveLocal. Otherwise doFinal throws a
            // padding or block-size exception and nothing is loaded.
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.DECRYPT_MODE, key);
            byte[] decordedValue = c.doFinal(storedData);
            bais = new ByteArrayInputStream(decordedValue);
            objIn = new ObjectInputStream(bais);

            // The stored object must be a Statistics. It gets a "read" event and only then
            // replaces state, so a failed decrypt or read leaves the current state as it was.
            Statistics read = (Statistics) objIn.readObject();
            read.recordEvent("read");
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

    public void recordEvent(String string) {
        state.recordEvent(string);
    }

    public void setSoundEnabled(boolean enabled) {
        state.setSoundEnabled(enabled);
    }

    public int getBest() {
        return state.getBest();
    }

    public void setBest(int value) {
        state.setBest(value);
    }

    public void setTime(long value) {
        state.setTime(value);
    }

    /**
     * The annotation only suppresses a lint warning about cipher randomness and does not change
     * encryption.
     */
    @SuppressLint("TrulyRandom")
    public void saveLocal(Context context) {

        Logs.logInfo("saveLocal");
        // Recorded before serialization, so the "write" event is part of the saved snapshot.
        recordEvent("write");

        // Must not be null, because the finally block closes baos without a null check.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutput oos = null;

        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);

            oos.writeObject(state);
            byte[] rawResults = baos.toByteArray();

            SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.ENCRYPT_MODE, key);
            byte[] encodedValue = c.doFinal(rawResults);

            // commit() blocks until the preference write finishes, so the snapshot is persisted
            // when saveLocal returns.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString("mOutbox",
                            Base64.encodeToString(encodedValue, 0)).commit();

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
            try {
                baos.close();
            } catch (IOException e) {
                Logs.logException("IOException2", e);
            }
        }
    }

    public void setVibrate(boolean enabled) {
        state.setVibrate(enabled);
    }

    public int getUndos() {
        return state.getUndos();
    }

    public void setUndos(int value) {
        state.setUndos(value);
    }

    public void setHints(boolean enabled) {
        state.setHints(enabled);
    }

    public int getMoves() {
        return state.getMoves();
    }

    public void setMoves(int value) {
        state.setMoves(value);
    }

    public void setAnimate(boolean enabled) {
        state.setAnimate(enabled);
    }

    public int getRows() {
        return state.getRows();
    }

    public void setRows(int value) {
        state.setRows(value);
    }

    public void setDark(boolean enabled) {
        state.setDark(enabled);
    }

    public int getLevel() {
        return state.getLevel();
    }

    public void setLevel(int value) {
        state.setLevel(value);
    }

    public void setLocked(boolean enabled) {
        state.setLocked(enabled);
    }

    public int getCount() {
        return state.getCount();
    }

    public void setCount(int value) {
        state.setCount(value);
    }

    public void setShowHints(boolean enabled) {
        state.setShowHints(enabled);
    }

    public long getTimer() {
        return state.getTimer();
    }

    public void setTimerLimit(int value) {
        state.setTimerLimit(value);
    }

    public void setHard(boolean enabled) {
        state.setHard(enabled);
    }

    public int getHighest() {
        return state.getHighest();
    }

    public void setHighest(int value) {
        state.setHighest(value);
    }

    public void setPaused(boolean enabled) {
        state.setPaused(enabled);
    }

    public int getCombo() {
        return state.getCombo();
    }

    public void setMuted(boolean enabled) {
        state.setMuted(enabled);
    }

    public long getStartTime() {
        return state.getStartTime();
    }

    public void setNotify(boolean enabled) {
        state.setNotify(enabled);
    }

    public void newGame() {
        state.newGame();
    }

    public void setAutoSave(boolean enabled) {
        state.setAutoSave(enabled);
    }

    public void undo() {
        state.undo();
    }

    public void setGrid(boolean enabled) {
        state.setGrid(enabled);
    }

    public void shuffle() {
        state.shuffle();
    }

    public void setColorful(boolean enabled) {
        state.setColorful(enabled);
    }

    public void moveUp() {
        state.moveUp();
    }

    public void moveDown() {
        state.moveDown();
    }

    public void moveLeft() {
        state.moveLeft();
    }

    public void moveRight() {
        state.moveRight();
    }

    public boolean isFull() {
        return state.isFull();
    }

    public boolean canMerge() {
        return state.canMerge();
    }

    public boolean isStarted() {
        return state.isStarted();
    }

    public boolean isSaved() {
        return state.isSaved();
    }

    public boolean isPlaying() {
        return state.isPlaying();
    }

    public boolean isPausedState() {
        return state.isPausedState();
    }

    public boolean isDead() {
        return state.isDead();
    }

    public boolean isMerging() {
        return state.isMerging();
    }
}
