/*
 * Process-wide singleton that holds the game's app id (from setParams), channel id (from
 * MCPromoteUtils during init), and game id, name and version (from the game info reply). Until
 * that reply arrives the strings are empty, the channel id is "0" and the version is 0.
 * TransparencyActivity's update check then compares 0 against the local version.
 */
package com.weldatra.paysdk.bean;

/**
 * 渠道与游戏信息
 */
public class ChannelAndGameInfo {
	private static ChannelAndGameInfo instance;
	private String gameAppId = "";
	private String gameId = "";
	private String gameName = "";
	private int gameVersion;
	private String channelId = "0";

	public static ChannelAndGameInfo getInstance() {
		if (instance == null) {
			instance = new ChannelAndGameInfo();
		}
		return instance;
	}

	public String getGameAppId() {
		return gameAppId;
	}

	public void setGameAppId(String gameAppId) {
		this.gameAppId = gameAppId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getGameVersion() {
		return gameVersion;
	}

	public void setGameVersion(int gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
