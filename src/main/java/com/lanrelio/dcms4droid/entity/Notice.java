/*
 * Plain bean for a notice used in business processing: its number, the blocks it relates to, a
 * sign-up deadline and a trade status. Both constructors call the superclass constructor, and the
 * full constructor assigns every field through its setter.
 */
package com.lanrelio.dcms4droid.entity;

import java.util.Date;
import java.util.List;

public class Notice{
	// --------------------------------------------------------------------------------------------------------------------------------------------
	// +++++++++++++++++++++++++++++++ 这部分是用于业务处理上的
	// --------------------------------------------------------------------------------------------------------------------------------------------
	private String noticeNo; // 公告编号
	private List<Block> blockList; // 公告所关联的区块
	private Date listEndDate; // 报名截止时间
	private String tradeStatus;

	//==============================================
	//		CONSTRUCTION METHOD
	//==============================================
	public Notice() {
		super();
	}

	/**
	 * Each argument goes through its setter, so any check later added to a setter also covers
	 * construction; null arguments are accepted as they are.
	 */
	public Notice(String noticeNo, List<Block> blockList, Date listEndDate, String tradeStatus) {
		super();
		this.setNoticeNo(noticeNo) ;
		this.setBlockList(blockList) ;
		this.setListEndDate(listEndDate) ;
		this.setTradeStatus(tradeStatus) ;
	}

	//==============================================
	//		GETTER和SETTER
	//==============================================
	public String getNoticeNo() {
		return noticeNo;
	}

	public void setNoticeNo(String noticeNo) {
		this.noticeNo = noticeNo;
	}

	public List<Block> getBlockList() {
		return blockList;
	}

	public void setBlockList(List<Block> blockList) {
		this.blockList = blockList;
	}

	public Date getListEndDate() {
		return listEndDate;
	}

	/**
	 * The Date reference is stored directly, so later changes to the caller's Date object show
	 * through this notice.
	 */
	public void setListEndDate(Date listEndDate) {
		this.listEndDate = listEndDate;
	}

	public String getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}
}
