/*
 * Holds one organization record as plain mutable state: each field is stored and returned by its
 * accessors with no checks, conversion or defaults beyond Java's zero, false and null. Two nested
 * static types describe the items in its tags and photos lists. Org and both nested types
 * implement Serializable, so an Org and its lists can go through Java serialization, but only when
 * every object placed in its list and Object-typed fields is serializable as well.
 */
package com.finance.bird.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves every String, Object and list
 * field null and every int and long field 0 until a setter runs.
 */
public class Org implements Serializable {

	private String abbrname;
	private String addr;
	/**
	 * Held as long, unlike the int ids in this class, so values above Integer.MAX_VALUE
	 * (2147483647) fit here and in the other long fields.
	 */
	private long b_logo_id;
	private String b_logo_url;
	private String city_code;
	private String city_name;
	private String concact_mail;
	private String contact_phone;
	private String contacter;
	/**
	 * Typed as Object, so any value can be stored; serializing an Org whose value here is not
	 * Serializable throws NotSerializableException.
	 */
	private Object contacter_department;
	/**
	 * Same rule as contacter_department: anything can be stored, but it must be Serializable for
	 * the Org to serialize.
	 */
	private Object contacter_job;
	/**
	 * Kept as text with no parsing or format check, so any ordering or date arithmetic must parse
	 * it first.
	 */
	private String create_time;
	private String ex1;
	private String ex2;
	private String ex3;
	private String fullname;
	/**
	 * An int that reads 0 when never set, which cannot be told apart from a stored value of 0.
	 */
	private int id;
	private long m_logo_id;
	private String m_logo_url;
	private int nature;
	private String nature_name;
	private int pid;
	private String province_code;
	private String province_name;
	private String public_trans;
	private String remark;
	private int scale_id;
	private String scale_name;
	private int state;
	private int subtrade_id;
	private String subtrade_name;
	private int trade_id;
	private String trade_name;
	private int uid;
	private String website;
	private String weibo_url;
	private String weixin;
	private long yyzz_img;
	private String share_url;
	private String hiring_share_url;
	private int post_counts;
	
	public String getAbbrname() {
		return abbrname;
	}
	public void setAbbrname(String abbrname) {
		this.abbrname = abbrname;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public long getB_logo_id() {
		return b_logo_id;
	}
	public void setB_logo_id(long b_logo_id) {
		this.b_logo_id = b_logo_id;
	}
	public String getB_logo_url() {
		return b_logo_url;
	}
	public void setB_logo_url(String b_logo_url) {
		this.b_logo_url = b_logo_url;
	}
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getConcact_mail() {
		return concact_mail;
	}
	public void setConcact_mail(String concact_mail) {
		this.concact_mail = concact_mail;
	}
	public String getContact_phone() {
		return contact_phone;
	}
	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}
	public String getContacter() {
		return contacter;
	}
	public void setContacter(String contacter) {
		this.contacter = contacter;
	}
	public Object getContacter_department() {
		return contacter_department;
	}
	public void setContacter_department(Object contacter_department) {
		this.contacter_department = contacter_department;
	}
	public Object getContacter_job() {
		return contacter_job;
	}
	public void setContacter_job(Object contacter_job) {
		this.contacter_job = contacter_job;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getEx1() {
		return ex1;
	}
	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}
	public String getEx2() {
		return ex2;
	}
	public void setEx2(String ex2) {
		this.ex2 = ex2;
	}
	public String getEx3() {
		return ex3;
	}
	public void setEx3(String ex3) {
		this.ex3 = ex3;
	}
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getM_logo_id() {
		return m_logo_id;
	}
	public void setM_logo_id(long m_logo_id) {
		this.m_logo_id = m_logo_id;
	}
	public String getM_logo_url() {
		return m_logo_url;
	}
	public void setM_logo_url(String m_logo_url) {
		this.m_logo_url = m_logo_url;
	}
	public int getNature() {
		return nature;
	}
	public void setNature(int nature) {
		this.nature = nature;
	}
	public String getNature_name() {
		return nature_name;
	}
	public void setNature_name(String nature_name) {
		this.nature_name = nature_name;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getProvince_code() {
		return province_code;
	}
	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}
	public String getProvince_name() {
		return province_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public String getPublic_trans() {
		return public_trans;
	}
	public void setPublic_trans(String public_trans) {
		this.public_trans = public_trans;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getScale_id() {
		return scale_id;
	}
	public void setScale_id(int scale_id) {
		this.scale_id = scale_id;
	}
	public String getScale_name() {
		return scale_name;
	}
	public void setScale_name(String scale_name) {
		this.scale_name = scale_name;
	}
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getSubtrade_id() {
		return subtrade_id;
	}
	public void setSubtrade_id(int subtrade_id) {
		this.subtrade_id = subtrade_id;
	}
	public String getSubtrade_name() {
		return subtrade_name;
	}
	public void setSubtrade_name(String subtrade_name) {
		this.subtrade_name = subtrade_name;
	}
	public int getTrade_id() {
		return trade_id;
	}
	public void setTrade_id(int trade_id) {
		this.trade_id = trade_id;
	}
	public String getTrade_name() {
		return trade_name;
	}
	public void setTrade_name(String trade_name) {
		this.trade_name = trade_name;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getWeibo_url() {
		return weibo_url;
	}
	public void setWeibo_url(String weibo_url) {
		this.weibo_url = weibo_url;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public long getYyzz_img() {
		return yyzz_img;
	}
	public void setYyzz_img(long yyzz_img) {
		this.yyzz_img = yyzz_img;
	}
	
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getHiring_share_url() {
		return hiring_share_url;
	}
	public void setHiring_share_url(String hiring_share_url) {
		this.hiring_share_url = hiring_share_url;
	}
	
	/**
	 * Stored as given; nothing here derives it from the tags or photos lists or from any other
	 * field.
	 */
	public int getPost_counts() {
		return post_counts;
	}
	public void setPost_counts(int post_counts) {
		this.post_counts = post_counts;
	}
	
	/**
	 * Returns the stored list reference itself, so changes made through the returned list show up
	 * in this Org.
	 */
	public List<TagsEntity> getTags() {
		return tags;
	}
	/**
	 * Keeps the caller's list rather than a copy; later changes the caller makes to it are seen by
	 * getTags, and null is accepted.
	 */
	public void setTags(List<TagsEntity> tags) {
		this.tags = tags;
	}
	
	/**
	 * Declared as List, so serializing an Org works only when the concrete list class and each
	 * TagsEntity in it are serializable.
	 */
	private List<TagsEntity> tags;

	/**
	 * The company's photos, as the org's detail shows them; null when the server sends none.
	 */
	private ArrayList<PhotoEntity> photos;
	/**
	 * Hands back the stored ArrayList itself, so adding or removing entries through it changes
	 * this Org's photos; it may be null.
	 */
	public ArrayList<PhotoEntity> getPhotos() {
		return photos;
	}

/**
 * One entry of the tags list: an int id, a name string and an int type code, all set through plain
 * setters. Being static, it holds no reference to an Org and can be built or serialized on its
 * own.
 */
public static class TagsEntity implements Serializable{
	private int tag_id;
	private String tag_name;
	private int tag_types;
	public int getTag_id() {
		return tag_id;
	}
	public void setTag_id(int tag_id) {
		this.tag_id = tag_id;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
	public int getTag_types() {
		return tag_types;
	}
	public void setTag_types(int tag_types) {
		this.tag_types = tag_types;
	}
}


/**
 * One entry of the photos list. Its org_id and uid are plain ints set independently, so nothing
 * here checks that they match the owning Org's id or uid.
 */
public static class PhotoEntity implements Serializable{
	private int counts;
	/**
	 * Text like Org's create_time; no parsing happens here.
	 */
	private String create_time;
	private int id;
	private String name;
	private int org_id;
	/**
	 * An int, unlike Org's long logo ids, so values above 2147483647 cannot be stored here.
	 */
	private int preview_imgid;
	private String preview_imgurl;
	private int uid;
	public int getCounts() {
		return counts;
	}
	public void setCounts(int counts) {
		this.counts = counts;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getOrg_id() {
		return org_id;
	}
	public void setOrg_id(int org_id) {
		this.org_id = org_id;
	}
	public int getPreview_imgid() {
		return preview_imgid;
	}
	public void setPreview_imgid(int preview_imgid) {
		this.preview_imgid = preview_imgid;
	}
	public String getPreview_imgurl() {
		return preview_imgurl;
	}
	public void setPreview_imgurl(String preview_imgurl) {
		this.preview_imgurl = preview_imgurl;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
}

}
