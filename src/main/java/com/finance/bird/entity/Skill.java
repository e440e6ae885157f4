/*
 * Holds one resume's language record: an English level, several numeric score fields, a free-text
 * field and a list of other languages, all read and written through plain accessors with no
 * checks. Skill and its nested type implement Serializable, so a whole record can go through Java
 * serialization.
 */
package com.finance.bird.entity;

import java.io.Serializable;
import java.util.List;

public class Skill implements Serializable{
	private int id;
	private int en_level;
	/**
	 * A double, so fractional scores such as 6.5 fit; it reads 0.0 when never set, which looks the
	 * same as a stored score of zero.
	 */
	private double gmat;
	private double gre;
	private double ielts;
	private String other;
	private int resume_id;
	private double toefl;
	private double toeic;
	private int uid;
	/**
	 * An int, unlike the double score fields, so a fractional value cannot be stored here; nothing
	 * links it to the other scores.
	 */
	private int english_score;
	/**
	 * Stored as the reference given and may be null; serializing a Skill also needs the concrete
	 * list class to be serializable.
	 */
	private List<OtherLanguagesEntity> other_languages;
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
	public int getEnglish_score() {
		return english_score;
	}
	public void setEnglish_score(int english_score) {
		this.english_score = english_score;
	}
	public List<OtherLanguagesEntity> getOther_languages() {
		return other_languages;
	}
	public void setOther_languages(List<OtherLanguagesEntity> other_languages) {
		this.other_languages = other_languages;
	}

	/**
	 * A language besides English. proficiency is an index into Constant.getSkillGrade(), as text.
	 */
	public static class OtherLanguagesEntity implements Serializable {
		private String name;
		private String proficiency;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * Returned as text, so a caller that uses it as an index must parse it first: "2" parses
		 * to 2, while a non-numeric value makes Integer.parseInt throw NumberFormatException.
		 */
		public String getProficiency() {
			return proficiency;
		}
		public void setProficiency(String proficiency) {
			this.proficiency = proficiency;
		}
	}
}
