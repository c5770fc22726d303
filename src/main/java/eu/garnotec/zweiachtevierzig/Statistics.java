/*
 * Holds one player's game statistics and achievement state as plain mutable fields behind
 * StatisticsApi. These are a high score, the largest tile, two time values, win and loss counters,
 * and boolean achievement flags. Counters can be increased by one or overwritten; flags and
 * scalars can only be overwritten. Nothing checks one value against another. Because the class is
 * Serializable, the whole object can be written out and read back as a unit, and isEmpty reports
 * whether every field still holds its default.
 */
package eu.garnotec.zweiachtevierzig;

import java.io.Serializable;

class Statistics implements StatisticsApi, Serializable
{
	/**
	 * Every field starts at zero or false, which are the values isEmpty treats as unset.
	 */
	private int highScore = 0;
	private int maxTile = 0;
	/**
	 * Both times are stored exactly as given; the class applies no unit or conversion.
	 */
	private long winTime = 0;
	private long elapsedTime = 0;
	private boolean achievementExtroverted = false;
	private boolean achievementGotFriends = false;
	/**
	 * Loss and win counters. The increment methods add one with no upper bound, so an int at
	 * Integer.MAX_VALUE would wrap to a negative value.
	 */
	private int achievement10xLost = 0;
	private int achievement50xLost = 0;
	private int achievement200xLost = 0;
	private int achievement1000xLost = 0;
	private int achievement10xWin = 0;
	private int achievement50xWin = 0;
	private int achievement200xWin = 0;
	/**
	 * There is one flag per tile value from 8 to 8192. Each flag is set on its own, so setting a
	 * higher one does not set the lower ones.
	 */
	private boolean achievement8 = false;
	private boolean achievement16 = false;
	private boolean achievement32 = false;
	private boolean achievement64 = false;
	private boolean achievement128 = false;
	private boolean achievement256 = false;
	private boolean achievement512 = false;
	private boolean achievement1024 = false;
	private boolean achievement2048 = false;
	private boolean achievement4096 = false;
	private boolean achievement8192 = false;
	private boolean extraAchievement = false;

	/**
	 * Adds one to the 200-loss counter only; no increment method here touches any other counter.
	 */
	@Override
	public void incrementLost200()
	{
		achievement200xLost++;
	}

	@Override
	public boolean isGotFriends()
	{
		return achievementGotFriends;
	}

	@Override
	public boolean isAchievement64()
	{
		return achievement64;
	}

	@Override
	public void incrementLost50()
	{
		achievement50xLost++;
	}

	@Override
	public int getLost200()
	{
		return achievement200xLost;
	}

	@Override
	public void incrementWin10()
	{
		achievement10xWin++;
	}

	@Override
	public int getLost10()
	{
		return achievement10xLost;
	}

	/**
	 * Overwrites the counter rather than adding to it. For example, setLost10(3) after two
	 * increments leaves 3, not 5.
	 */
	@Override
	public void setLost10( int newLost )
	{
		this.achievement10xLost = newLost;
	}

	/**
	 * Accepts any value, negatives included; isEmpty counts a negative elapsed time as unset.
	 */
	@Override
	public void setElapsedTime( long newElapsedTime )
	{
		this.elapsedTime = newElapsedTime;
	}

	/**
	 * Passes each field, prefixed by the label, to Logs.logInfo one line at a time. Those calls do
	 * nothing, so the only effect is building the strings.
	 */
	@Override
	public void logAll( String label )
	{
		Logs.logInfo( label + " highscore: " + highScore );
		Logs.logInfo( label + " maxTile: " + maxTile );
		Logs.logInfo( label + " winTime: " + winTime );
		Logs.logInfo( label + " elapTime: " + elapsedTime );
		Logs.logInfo( label + " achievement_extroverted: " + achievementExtroverted );
		Logs.logInfo( label + " achievement_got_friends: " + achievementGotFriends );
		Logs.logInfo( label + " achievement_10x_lost: " + achievement10xLost );
		Logs.logInfo( label + " achievement_50x_lost: " + achievement50xLost );
		Logs.logInfo( label + " achievement_200x_lost: " + achievement200xLost );
		Logs.logInfo( label + " achievement_1000x_lost: " + achievement1000xLost );
		Logs.logInfo( label + " achievement_10x_win: " + achievement10xWin );
		Logs.logInfo( label + " achievement_50x_win: " + achievement50xWin );
		Logs.logInfo( label + " achievement_200x_win: " + achievement200xWin );
		Logs.logInfo( label + " achievement_8: " + achievement8 );
		Logs.logInfo( label + " achievement_16: " + achievement16 );
		Logs.logInfo( label + " achievement_32: " + achievement32 );
		Logs.logInfo( label + " achievement_64: " + achievement64 );
		Logs.logInfo( label + " achievement_128: " + achievement128 );
		Logs.logInfo( label + " achievement_256: " + achievement256 );
		Logs.logInfo( label + " achievement_512: " + achievement512 );
		Logs.logInfo( label + " achievement_1024: " + achievement1024 );
		Logs.logInfo( label + " achievement_2048: " + achievement2048 );
		Logs.logInfo( label + " achievement_4096: " + achievement4096 );
		Logs.logInfo( label + " achievement_8192: " + achievement8192 );
	}

	/**
	 * A flag can also be set back to false, and isEmpty then treats it as unset again.
	 */
	@Override
	public void setAchievement4096( boolean newAchievement4096 )
	{
		this.achievement4096 = newAchievement4096;
	}

	@Override
	public void setLost1000( int newLost )
	{
		this.achievement1000xLost = newLost;
	}

	@Override
	public void setWinTime( long newWinTime )
	{
		this.winTime = newWinTime;
	}

	@Override
	public void setAchievement16( boolean newAchievement16 )
	{
		this.achievement16 = newAchievement16;
	}

	@Override
	public boolean isAchievement2048()
	{
		return achievement2048;
	}

	@Override
	public void setAchievementExtroverted( boolean newAchievementExtroverted )
	{
		this.achievementExtroverted = newAchievementExtroverted;
	}

	@Override
	public boolean isAchievement16()
	{
		return achievement16;
	}

	/**
	 * Stores the score as given without comparing it to the current value, so a lower score
	 * replaces a higher one.
	 */
	@Override
	public void setHighScore( int newHighScore )
	{
		this.highScore = newHighScore;
	}

	@Override
	public void setWin10( int newWin )
	{
		this.achievement10xWin = newWin;
	}

	@Override
	public void setAchievement256( boolean newAchievement256 )
	{
		this.achievement256 = newAchievement256;
	}

	@Override
	public boolean isExtroverted()
	{
		return achievementExtroverted;
	}

	/**
	 * Overwrites the largest tile without checking that the value is a power of two or larger than
	 * before.
	 */
	@Override
	public void setMaxTile( int newMaxTile )
	{
		this.maxTile = newMaxTile;
	}

	@Override
	public void setAchievement32( boolean newAchievement32 )
	{
		this.achievement32 = newAchievement32;
	}

	@Override
	public boolean isAchievement1024()
	{
		return achievement1024;
	}

	@Override
	public void setWin200( int newWin )
	{
		this.achievement200xWin = newWin;
	}

	@Override
	public void setAchievement1024( boolean newAchievement1024 )
	{
		this.achievement1024 = newAchievement1024;
	}

	@Override
	public boolean isAchievement8()
	{
		return achievement8;
	}

	@Override
	public int getLost1000()
	{
		return achievement1000xLost;
	}

	@Override
	public void setAchievement512( boolean newAchievement512 )
	{
		this.achievement512 = newAchievement512;
	}

	@Override
	public void setLost200( int newLost )
	{
		this.achievement200xLost = newLost;
	}

	@Override
	public int getMaxTile()
	{
		return maxTile;
	}

	@Override
	public void setGotFriends( boolean newGotFriends )
	{
		this.achievementGotFriends = newGotFriends;
	}

	@Override
	public void setWin50( int newWin )
	{
		this.achievement50xWin = newWin;
	}

	@Override
	public long getElapsedTime()
	{
		return elapsedTime;
	}

	@Override
	public void setLost50( int newLost )
	{
		this.achievement50xLost = newLost;
	}

	@Override
	public void setAchievement8192( boolean newAchievement8192 )
	{
		this.achievement8192 = newAchievement8192;
	}

	@Override
	public boolean isAchievement128()
	{
		return achievement128;
	}

	@Override
	public void setAchievement2048( boolean newAchievement2048 )
	{
		this.achievement2048 = newAchievement2048;
	}

	@Override
	public int getWin50()
	{
		return achievement50xWin;
	}

	/**
	 * This flag has no matching tile value; inside this class it feeds only isEmpty and its
	 * getter.
	 */
	@Override
	public void setExtraAchievement( boolean newExtraAchievement )
	{
		this.extraAchievement = newExtraAchievement;
	}

	@Override
	public boolean isAchievement32()
	{
		return achievement32;
	}

	@Override
	public void setAchievement128( boolean newAchievement128 )
	{
		this.achievement128 = newAchievement128;
	}

	@Override
	public boolean isAchievement512()
	{
		return achievement512;
	}

	@Override
	public void setAchievement64( boolean newAchievement64 )
	{
		this.achievement64 = newAchievement64;
	}

	@Override
	public void incrementLost10()
	{
		achievement10xLost++;
	}

	@Override
	public void setAchievement8( boolean newAchievement8 )
	{
		this.achievement8 = newAchievement8;
	}

	@Override
	public void incrementWin50()
	{
		achievement50xWin++;
	}

	@Override
	public void incrementLost1000()
	{
		achievement1000xLost++;
	}

	@Override
	public boolean isExtraAchievement()
	{
		return extraAchievement;
	}

	@Override
	public long getWinTime()
	{
		return winTime;
	}

	@Override
	public boolean isAchievement8192()
	{
		return achievement8192;
	}

	@Override
	public int getWin200()
	{
		return achievement200xWin;
	}

	@Override
	public boolean isAchievement256()
	{
		return achievement256;
	}

	/**
	 * Returns the raw counter value; this class compares it against no target.
	 */
	@Override
	public int getWin10()
	{
		return achievement10xWin;
	}

	@Override
	public int getLost50()
	{
		return achievement50xLost;
	}

	@Override
	public int getHighScore()
	{
		return highScore;
	}

	@Override
	public void incrementWin200()
	{
		achievement200xWin++;
	}

	@Override
	public boolean isAchievement4096()
	{
		return achievement4096;
	}

	/**
	 * Calls logAll first, then tests every field. A single nonzero counter, positive time or true
	 * flag makes the result false.
	 */
	@Override
	public boolean isEmpty()
	{
		logAll( "isEmpty" );
		// Numbers are compared with <= 0 rather than == 0, so negatives count as unset. With
		// highScore -5 and everything else at its default the result is true, while maxTile 2
		// alone makes it false.
		return highScore <= 0 && maxTile <= 0 && winTime <= 0 && elapsedTime <= 0
				&& !achievementExtroverted && !achievementGotFriends && achievement10xLost <= 0
				&& achievement50xLost <= 0 && achievement200xLost <= 0
				&& achievement1000xLost <= 0 && achievement10xWin <= 0 && achievement50xWin <= 0
				&& achievement200xWin <= 0 && !achievement8 && !achievement16 && !achievement32
				&& !achievement64 && !achievement128 && !achievement256 && !achievement512
				&& !achievement1024 && !achievement2048 && !achievement4096 && !achievement8192
				&& !extraAchievement;
	}

}
