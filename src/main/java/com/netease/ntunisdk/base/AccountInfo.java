/*
 * Immutable record of one account from a friend list or ranking: its id, whether it is in the
 * game, and its rank score, all set in the constructor and only read afterwards.
 */
package com.netease.ntunisdk.base;

/**
 * 好友或排行榜中的一个账号
 */
public class AccountInfo {
	private String accountId;
	private boolean inGame;
	private int rankScore;

	public AccountInfo(String accountId, boolean inGame, int rankScore) {
		this.accountId = accountId;
		this.inGame = inGame;
		this.rankScore = rankScore;
	}

	public String getAccountId() {
		return accountId;
	}

	public boolean isInGame() {
		return inGame;
	}

	public int getRankScore() {
		return rankScore;
	}
}
