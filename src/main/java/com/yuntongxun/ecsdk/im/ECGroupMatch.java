/*
 * Search criteria for public groups: how to match, the keywords and which page. It crosses the
 * binder as a nullable enum name, a string and two ints, and the Parcel constructor reads them
 * back in that order.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公开群组的搜索条件。Carried over the group service binder.
 */
public class ECGroupMatch implements Parcelable {

	/**
	 * 按群组ID或群组名称搜索
	 */
	public enum SearchType {
		GROUPID,
		GROUPNAME
	}

	/**
	 * Null until set; a null type is written as a null string and read back as null.
	 */
	private SearchType searchType;
	private String keywords;
	/**
	 * pageNo and pageSize are 0 until set, and nothing here checks their range.
	 */
	private int pageNo;
	private int pageSize;

	public ECGroupMatch() {
	}

	protected ECGroupMatch(Parcel in) {
		String value = in.readString();
		// valueOf throws IllegalArgumentException for any name other than GROUPID or GROUPNAME.
		searchType = value == null ? null : SearchType.valueOf(value);
		keywords = in.readString();
		pageNo = in.readInt();
		pageSize = in.readInt();
	}

	public static final Creator<ECGroupMatch> CREATOR = new Creator<ECGroupMatch>() {
		@Override
		public ECGroupMatch createFromParcel(Parcel in) {
			return new ECGroupMatch(in);
		}

		@Override
		public ECGroupMatch[] newArray(int size) {
			return new ECGroupMatch[size];
		}
	};

	public SearchType getSearchType() {
		return searchType;
	}

	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(searchType == null ? null : searchType.name());
		dest.writeString(keywords);
		dest.writeInt(pageNo);
		dest.writeInt(pageSize);
	}
}
