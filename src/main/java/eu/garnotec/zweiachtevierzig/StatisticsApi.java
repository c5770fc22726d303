/*
 * Declares the contract for reading and changing game statistics. It has a getter and setter for
 * each value, an increment for each win or loss counter, an emptiness test and a labelled dump.
 * Statistics is the shown implementation.
 */
package eu.garnotec.zweiachtevierzig;

interface StatisticsApi
{
	/**
	 * In Statistics this is true only while every number is zero or less and every flag is false.
	 */
	boolean isEmpty();

	int getHighScore();

	void setHighScore( int newHighScore );

	int getMaxTile();

	void setMaxTile( int newMaxTile );

	long getWinTime();

	void setWinTime( long newWinTime );

	long getElapsedTime();

	void setElapsedTime( long newElapsedTime );

	boolean isExtroverted();

	void setAchievementExtroverted( boolean newAchievementExtroverted );

	boolean isGotFriends();

	void setGotFriends( boolean newGotFriends );

	int getLost10();

	/**
	 * Each counter has both an increment and a set method: increment adds one, set replaces the
	 * value.
	 */
	void incrementLost10();

	void setLost10( int newLost );

	int getLost50();

	void incrementLost50();

	void setLost50( int newLost );

	int getLost200();

	void incrementLost200();

	void setLost200( int newLost );

	int getLost1000();

	void incrementLost1000();

	void setLost1000( int newLost );

	/**
	 * Wins have counters for 10, 50 and 200 only, while losses also have one for 1000.
	 */
	int getWin10();

	void incrementWin10();

	void setWin10( int newWin );

	int getWin50();

	void incrementWin50();

	void setWin50( int newWin );

	int getWin200();

	void incrementWin200();

	void setWin200( int newWin );

	boolean isAchievement8();

	void setAchievement8( boolean newAchievement8 );

	boolean isAchievement16();

	void setAchievement16( boolean newAchievement16 );

	boolean isAchievement32();

	void setAchievement32( boolean newAchievement32 );

	boolean isAchievement64();

	void setAchievement64( boolean newAchievement64 );

	boolean isAchievement128();

	void setAchievement128( boolean newAchievement128 );

	boolean isAchievement256();

	void setAchievement256( boolean newAchievement256 );

	boolean isAchievement512();

	void setAchievement512( boolean newAchievement512 );

	boolean isAchievement1024();

	void setAchievement1024( boolean newAchievement1024 );

	boolean isAchievement2048();

	void setAchievement2048( boolean newAchievement2048 );

	boolean isAchievement4096();

	void setAchievement4096( boolean newAchievement4096 );

	boolean isAchievement8192();

	void setAchievement8192( boolean newAchievement8192 );

	boolean isExtraAchievement();

	void setExtraAchievement( boolean newExtraAchievement );

	/**
	 * In Statistics, each value is sent to Logs.logInfo prefixed with the label.
	 */
	void logAll( String label );
}
