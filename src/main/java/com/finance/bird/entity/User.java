package com.finance.bird.entity;

/**
 * The account from passport/{uid}. It has the shape of a session member: uid, type, user_name,
 * email, avatar. Type 1 is a personal account.
 */
public class User extends Deliver.SessionsEntity.MemberEntity {
}
