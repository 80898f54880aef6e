/*
 * Holds one red bag's dates, description, name, ids, statuses and amounts, and lets the object
 * travel between Android components as a Parcelable. writeToParcel writes the five strings and
 * then the six ints. CREATOR reads them back in exactly that order into a fresh instance, so the
 * write list and the read list must always change together. isCheck is not parceled, so any copy
 * rebuilt from a parcel starts with it false.
 */
package com.dalralin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRedbagListResult implements Parcelable {

	public String createDate;

	public String startAvailableDate;

	public String endAvailableDate;

	public String description;

	public String bagName;
	
	public int redbagId;

	public int overStatus;

	public int useStatus;

	public int amount;

	public int startPrice;
	
	public int userRedbagId;
	
	/**
	 * Holds a selection state kept only in memory; no constructor sets it, so it starts false.
	 */
	public boolean isCheck;

	

	public UserRedbagListResult() {
		super();
	}

	/**
	 * Sets every field except isCheck, which stays false.
	 */
	public UserRedbagListResult(int redbagId, int overStatus, String createDate,
			int useStatus, String startAvailableDate,
			String endAvailableDate, String description, int amount,
			int startPrice,String bagName,int userRedbagId) {
		super();
		this.redbagId = redbagId;
		this.overStatus = overStatus;
		this.createDate = createDate;
		this.useStatus = useStatus;
		this.startAvailableDate = startAvailableDate;
		this.endAvailableDate = endAvailableDate;
		this.description = description;
		this.amount = amount;
		this.startPrice = startPrice;
		this.bagName = bagName;
		this.userRedbagId = userRedbagId;
	}

	
	
	public int getUserRedbagId() {
		return userRedbagId;
	}

	public void setUserRedbagId(int userRedbagId) {
		this.userRedbagId = userRedbagId;
	}

	/**
	 * Follows boolean is/set naming, so bean introspection sees the property as check rather than
	 * isCheck.
	 */
	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getRedbagId() {
		return redbagId;
	}

	public void setRedbagId(int redbagId) {
		this.redbagId = redbagId;
	}

	public int getOverStatus() {
		return overStatus;
	}

	public void setOverStatus(int overStatus) {
		this.overStatus = overStatus;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(int useStatus) {
		this.useStatus = useStatus;
	}

	public String getStartAvailableDate() {
		return startAvailableDate;
	}

	public void setStartAvailableDate(String startAvailableDate) {
		this.startAvailableDate = startAvailableDate;
	}

	public String getEndAvailableDate() {
		return endAvailableDate;
	}

	public void setEndAvailableDate(String endAvailableDate) {
		this.endAvailableDate = endAvailableDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(int startPrice) {
		this.startPrice = startPrice;
	}

	public String getBagName() {
		return bagName;
	}

	public void setBagName(String bagName) {
		this.bagName = bagName;
	}

	/**
	 * Returns 0 because the parcel carries only strings and ints, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings are written before ints; a null string is written as a null marker and read back
		// as null.
		dest.writeString(createDate);
		dest.writeString(startAvailableDate);
		dest.writeString(endAvailableDate);
		dest.writeString(description);
		dest.writeString(bagName);
		// The ints must keep the order CREATOR reads them in. If an extra int were written before
		// amount but not read, the reader would place it in amount, and every later int would
		// shift by one.
		dest.writeInt(redbagId);
		dest.writeInt(overStatus);
		dest.writeInt(useStatus);
		dest.writeInt(amount);
		dest.writeInt(startPrice);
		dest.writeInt(userRedbagId);
	}
	
	public static final Parcelable.Creator<UserRedbagListResult> CREATOR  = new Creator<UserRedbagListResult>() {  
        
        @Override  
        public UserRedbagListResult createFromParcel(Parcel source) {  
            // Starts from the no-arg constructor, so each field takes its value only from the
            // parcel reads below.
            UserRedbagListResult pTemp = new UserRedbagListResult();  
            pTemp.createDate = source.readString();  
            pTemp.startAvailableDate = source.readString();  
            pTemp.endAvailableDate = source.readString();  
            pTemp.description = source.readString();  
            pTemp.bagName = source.readString();
            pTemp.redbagId = source.readInt();  
            pTemp.overStatus = source.readInt();  
            pTemp.useStatus = source.readInt();  
            pTemp.amount = source.readInt();
            pTemp.startPrice = source.readInt();  
            pTemp.userRedbagId = source.readInt();
            return pTemp;  
        }  
  
        @Override  
        public UserRedbagListResult[] newArray(int size) {  
            return new UserRedbagListResult[size];  
        }
    };  

	
	
}
