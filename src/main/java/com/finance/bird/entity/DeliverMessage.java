package com.finance.bird.entity;

import java.util.List;

/**
 * A page of the messages of one session, from post/notice/messages.
 */
public class DeliverMessage {

    private List<Deliver.SessionsEntity.MessagesEntity> messages;

    public List<Deliver.SessionsEntity.MessagesEntity> getMessages() {
        return messages;
    }
}
