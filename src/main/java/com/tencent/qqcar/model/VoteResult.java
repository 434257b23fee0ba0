package com.tencent.qqcar.model;

import java.util.ArrayList;

/**
 * 记录投票的任务参加人数和选手数组
 */
public class VoteResult {
	
	/** 参加投票的人数 **/
	private int voteCount;
	
	/** 选手数组 **/
	private ArrayList<VoteModel> votes;

	/**
	 * Values are stored as given, and the list is kept by reference.
	 */
	public int getVoteCount() {
		return voteCount;
	}

	public ArrayList<VoteModel> getVotes() {
		return votes;
	}

	public void setVoteCount(int voteCount) {
	    
		this.voteCount = voteCount;
	}

	public void setVotes(ArrayList<VoteModel> votes) {
	    
		this.votes = votes;
	}

}
