package com.finance.bird.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Test scores are doubles and stay 0.0 until set, so a missing score reads the same as a score of
 * zero.
 */
public class Skill implements Serializable{
	private int id;
	private int en_level;
	private double gmat;
	private double gre;
	private double ielts;
	private String other;
	private int resume_id;
	private double toefl;
	private double toeic;
	private int uid;
	/**
	 * The element type is left open, so callers must cast each element. Serializing a Skill also
	 * needs the list and every element in it to be Serializable.
	 */
	private List<?> other_languages;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getEn_level() {
		return en_level;
	}
	public void setEn_level(int en_level) {
		this.en_level = en_level;
	}
	public double getGmat() {
		return gmat;
	}
	public void setGmat(double gmat) {
		this.gmat = gmat;
	}
	public double getGre() {
		return gre;
	}
	public void setGre(double gre) {
		this.gre = gre;
	}
	public double getIelts() {
		return ielts;
	}
	public void setIelts(double ielts) {
		this.ielts = ielts;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public int getResume_id() {
		return resume_id;
	}
	public void setResume_id(int resume_id) {
		this.resume_id = resume_id;
	}
	public double getToefl() {
		return toefl;
	}
	public void setToefl(double toefl) {
		this.toefl = toefl;
	}
	public double getToeic() {
		return toeic;
	}
	public void setToeic(double toeic) {
		this.toeic = toeic;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public List<?> getOther_languages() {
		return other_languages;
	}
	public void setOther_languages(List<?> other_languages) {
		this.other_languages = other_languages;
	}
	
}
