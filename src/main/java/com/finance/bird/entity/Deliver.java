/*
 * Holds a paged result as a tree of plain mutable beans. The top level carries three counters,
 * paging numbers and two lists, one of DeliveredsEntity rows and one of SessionsEntity rows. Each
 * session nests a member, a resume record and a list of messages, and each message may carry an
 * interview message with its own event items. No method computes or checks anything: every getter
 * returns the stored field and every setter replaces it, so the tree holds exactly what a filler
 * puts in. Every class in the tree implements Serializable, so the graph can go through Java
 * object serialization only if the Org and Posts objects held at runtime are serializable too.
 */
package com.finance.bird.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in any nested class, so the JVM derives one from each
 * class's shape. Adding, removing or retyping a field changes that value, and streams written
 * before the change can then no longer be read back into the class.
 */
public class Deliver implements Serializable {

    /**
     * recommend, deliver and notice are three independent int counters that no method updates. As
     * primitives they read 0 when never set, so a stored 0 cannot be told apart from a value that
     * was never supplied.
     */
    private int recommend;
    private int deliver;
    private int notice;
    /**
     * The paging numbers are stored exactly as given. pages is not derived from page_size or from
     * the list lengths, and current_page is not checked against pages, so whoever fills this
     * object must keep the three consistent.
     */
    private int current_page;
    private int page_size;
    private int pages;
    /**
     * Null until setDelivereds is called, because the class never creates an empty list; readers
     * must handle null before iterating.
     */
    private List<DeliveredsEntity> delivereds;
    /**
     * Like delivereds, this is null until set and is never replaced by an empty list here.
     */
    private List<SessionsEntity> sessions;

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getDeliver() {
        return deliver;
    }

    public void setDeliver(int deliver) {
        this.deliver = deliver;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes what
     * every holder of this Deliver sees.
     */
    public List<DeliveredsEntity> getDelivereds() {
        return delivereds;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that same list show
     * through getDelivereds.
     */
    public void setDelivereds(List<DeliveredsEntity> delivereds) {
        this.delivereds = delivereds;
    }

    /**
     * Returns the stored reference unchanged; it may be null, and mutations through it affect this
     * object.
     */
    public List<SessionsEntity> getSessions() {
        return sessions;
    }

    /**
     * Stores the given list reference without copying it; passing null clears the sessions.
     */
    public void setSessions(List<SessionsEntity> sessions) {
        this.sessions = sessions;
    }

    /**
     * One delivery record. Its org and post are typed as Org and Posts, while the same-named
     * fields in SessionsEntity.ResumeEntity are plain Object, so code that moves data between the
     * two must convert or cast.
     */
    public static class DeliveredsEntity implements Serializable {
        /**
         * All time values in this class are Strings that are neither parsed nor format-checked, so
         * any ordering or arithmetic on them needs parsing first.
         */
        private String delivered_time;
        private int id;
        private String interview_agreed;
        private String interview_sended_time;
        private Org org;
        /**
         * org_id and post_id are kept apart from the org and post objects. No setter ties an id to
         * its object, so changing one leaves the other as it was.
         */
        private int org_id;
        private Posts post;
        private int post_id;
        private String session_id;
        /**
         * An int code that no method here interprets; it reads 0 when never set.
         */
        private int state;
        private String viewed_time;
        private String interview_time;
        /**
         * Defaults to false; it is read through isunread() and written through setIsunread.
         */
        private boolean isunread;

        public String getInterview_time() {
            return interview_time;
        }

        /**
         * Returns the isunread flag, which stays false until setIsunread(true) is called.
         */
        public boolean isunread() {
            return isunread;
        }

        public void setIsunread(boolean isunread) {
            this.isunread = isunread;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getDelivered_time() {
            return delivered_time;
        }

        public void setDelivered_time(String delivered_time) {
            this.delivered_time = delivered_time;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getInterview_agreed() {
            return interview_agreed;
        }

        public void setInterview_agreed(String interview_agreed) {
            this.interview_agreed = interview_agreed;
        }

        public String getInterview_sended_time() {
            return interview_sended_time;
        }

        public void setInterview_sended_time(String interview_sended_time) {
            this.interview_sended_time = interview_sended_time;
        }

        public Org getOrg() {
            return org;
        }

        public void setOrg(Org org) {
            this.org = org;
        }

        public int getOrg_id() {
            return org_id;
        }

        public void setOrg_id(int org_id) {
            this.org_id = org_id;
        }

        public Posts getPost() {
            return post;
        }

        public void setPost(Posts post) {
            this.post = post;
        }

        public int getPost_id() {
            return post_id;
        }

        public void setPost_id(int post_id) {
            this.post_id = post_id;
        }

        public String getSession_id() {
            return session_id;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public String getViewed_time() {
            return viewed_time;
        }

        public void setViewed_time(String viewed_time) {
            this.viewed_time = viewed_time;
        }
    }

    /**
     * One session. Its member, org, post and resume references and its messages list all start as
     * null, and each is set independently. No code here checks that the org or post in this
     * session agrees with the one inside any delivered record.
     */
    public static class SessionsEntity implements Serializable {

        private boolean isunread;
        private MemberEntity member;
        private Org org;
        private Posts post;
        private ResumeEntity resume;
        /**
         * The list order is kept as supplied, because no method here sorts or filters the
         * messages.
         */
        private List<MessagesEntity> messages;

        public boolean isunread() {
            return isunread;
        }

        public void setIsunread(boolean isunread) {
            this.isunread = isunread;
        }

        public ResumeEntity getResume() {
            return resume;
        }

        public void setResume(ResumeEntity resume) {
            this.resume = resume;
        }

        public MemberEntity getMember() {
            return member;
        }

        public void setMember(MemberEntity member) {
            this.member = member;
        }

        public Org getOrg() {
            return org;
        }

        public void setOrg(Org org) {
            this.org = org;
        }

        public Posts getPost() {
            return post;
        }

        public void setPost(Posts post) {
            this.post = post;
        }

        /**
         * Returns the live list reference, not a copy, which may be null if setMessages was never
         * called.
         */
        public List<MessagesEntity> getMessages() {
            return messages;
        }

        public void setMessages(List<MessagesEntity> messages) {
            this.messages = messages;
        }

        /**
         * avatar_id is a long while uid and create_time are ints. A value above 2147483647
         * therefore fits only in avatar_id, and callers must narrow a larger number themselves
         * before passing it to setUid or setCreate_time.
         */
        public static class MemberEntity implements Serializable {

            private long avatar_id;
            private String avatar_url;
            /**
             * Unlike the String time fields elsewhere in this tree, this one is an int, and it
             * reads 0 when unset.
             */
            private int create_time;
            private String email;
            private int type;
            private int uid;
            private String user_name;

            public long getAvatar_id() {
                return avatar_id;
            }

            public void setAvatar_id(long avatar_id) {
                this.avatar_id = avatar_id;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public void setAvatar_url(String avatar_url) {
                this.avatar_url = avatar_url;
            }

            public int getCreate_time() {
                return create_time;
            }

            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }

        /**
         * Has the same fields as DeliveredsEntity except interview_time and isunread. Here,
         * however, org and post are Object, so getOrg and getPost return whatever object was
         * stored and need an instanceof check before use.
         */
        public static class ResumeEntity implements Serializable{

            private String delivered_time;
            private int id;
            private String interview_agreed;
            private String interview_sended_time;
            /**
             * Any object or null can be stored here, because setOrg accepts Object and applies no
             * type check.
             */
            private Object org;
            private int org_id;
            private Object post;
            private int post_id;
            private String session_id;
            private int state;
            private String viewed_time;

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getDelivered_time() {
                return delivered_time;
            }

            public void setDelivered_time(String delivered_time) {
                this.delivered_time = delivered_time;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getInterview_agreed() {
                return interview_agreed;
            }

            public void setInterview_agreed(String interview_agreed) {
                this.interview_agreed = interview_agreed;
            }

            public String getInterview_sended_time() {
                return interview_sended_time;
            }

            public void setInterview_sended_time(String interview_sended_time) {
                this.interview_sended_time = interview_sended_time;
            }

            /**
             * Returns the stored Object unchanged; callers must check its runtime type before
             * casting.
             */
            public Object getOrg() {
                return org;
            }

            public void setOrg(Object org) {
                this.org = org;
            }

            public int getOrg_id() {
                return org_id;
            }

            public void setOrg_id(int org_id) {
                this.org_id = org_id;
            }

            /**
             * Like getOrg, this returns an untyped Object that may be null.
             */
            public Object getPost() {
                return post;
            }

            public void setPost(Object post) {
                this.post = post;
            }

            public int getPost_id() {
                return post_id;
            }

            public void setPost_id(int post_id) {
                this.post_id = post_id;
            }

            public String getSession_id() {
                return session_id;
            }

            public void setSession_id(String session_id) {
                this.session_id = session_id;
            }

            public String getViewed_time() {
                return viewed_time;
            }

            public void setViewed_time(String viewed_time) {
                this.viewed_time = viewed_time;
            }
        }

        /**
         * One message in a session. Its own id, pid and session_id are Strings, while from_id and
         * to_id are ints, so String ids are compared with equals and int ids with ==.
         */
        public static class MessagesEntity implements Serializable {

            private String content;
            /**
             * from and from_id are two separate ints that no code here links; each reads 0 when
             * unset.
             */
            private int from;
            private int from_id;
            private String id;
            /**
             * Null unless setInterview_message was called, so readers check it before reaching
             * into its event items.
             */
            private InterviewMessageEntity interview_message;
            /**
             * Defaults to false. The accessor isIs_viewed follows JavaBean boolean naming for a
             * property called is_viewed.
             */
            private boolean is_viewed;
            /**
             * An int code that this class never branches on; it reads 0 when unset.
             */
            private int msg_type;
            private String pid;
            private String post_time;
            /**
             * Has the same type as the session_id Strings of DeliveredsEntity and ResumeEntity, so
             * they can be matched with equals. Nothing here makes them agree.
             */
            private String session_id;
            private String title;
            private int to_id;


            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getFrom() {
                return from;
            }

            public void setFrom(int from) {
                this.from = from;
            }

            public int getFrom_id() {
                return from_id;
            }

            public void setFrom_id(int from_id) {
                this.from_id = from_id;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public InterviewMessageEntity getInterview_message() {
                return interview_message;
            }

            public void setInterview_message(InterviewMessageEntity interview_message) {
                this.interview_message = interview_message;
            }


            public boolean isIs_viewed() {
                return is_viewed;
            }

            public void setIs_viewed(boolean is_viewed) {
                this.is_viewed = is_viewed;
            }

            public int getMsg_type() {
                return msg_type;
            }

            public void setMsg_type(int msg_type) {
                this.msg_type = msg_type;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getPost_time() {
                return post_time;
            }

            public void setPost_time(String post_time) {
                this.post_time = post_time;
            }

            public String getSession_id() {
                return session_id;
            }

            public void setSession_id(String session_id) {
                this.session_id = session_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getTo_id() {
                return to_id;
            }

            public void setTo_id(int to_id) {
                this.to_id = to_id;
            }

            /**
             * Details attached to one message, including a list of EventItemsEntity.
             * selected_event_id and selected_event_item_type are stored on their own. Nothing
             * checks that they match an event_id and item_type present in event_items, or that the
             * list is non-null.
             */
            public static class InterviewMessageEntity implements Serializable{

                private String address;
                private String claim;
                /**
                 * interviews, inviteds and surplus are stored ints with no relation computed
                 * between them; each reads 0 when unset.
                 */
                private int interviews;
                private int inviteds;
                /**
                 * Defaults to false and changes only through setIs_end.
                 */
                private boolean is_end;
                private String last_reply_time;
                private String phone;
                private String selected_event_id;
                private int selected_event_item_type;
                private String selected_time;
                /**
                 * Null until setEvent_items is called; the getter hands back this same reference,
                 * not a copy.
                 */
                private List<EventItemsEntity> event_items;

                private String interview_time;
                private int surplus;
                private int t;

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getClaim() {
                    return claim;
                }

                public void setClaim(String claim) {
                    this.claim = claim;
                }

                public int getInterviews() {
                    return interviews;
                }

                public void setInterviews(int interviews) {
                    this.interviews = interviews;
                }

                public int getInviteds() {
                    return inviteds;
                }

                public void setInviteds(int inviteds) {
                    this.inviteds = inviteds;
                }

                public boolean isIs_end() {
                    return is_end;
                }

                public void setIs_end(boolean is_end) {
                    this.is_end = is_end;
                }

                public String getLast_reply_time() {
                    return last_reply_time;
                }

                public void setLast_reply_time(String last_reply_time) {
                    this.last_reply_time = last_reply_time;
                }

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public String getSelected_event_id() {
                    return selected_event_id;
                }

                public void setSelected_event_id(String selected_event_id) {
                    this.selected_event_id = selected_event_id;
                }

                public int getSelected_event_item_type() {
                    return selected_event_item_type;
                }

                public void setSelected_event_item_type(int selected_event_item_type) {
                    this.selected_event_item_type = selected_event_item_type;
                }

                public String getSelected_time() {
                    return selected_time;
                }

                public void setSelected_time(String selected_time) {
                    this.selected_time = selected_time;
                }

                public String getInterview_time() {
                    return interview_time;
                }

                public void setInterview_time(String interview_time) {
                    this.interview_time = interview_time;
                }

                public int getSurplus() {
                    return surplus;
                }

                public void setSurplus(int surplus) {
                    this.surplus = surplus;
                }

                public int getT() {
                    return t;
                }

                public void setT(int t) {
                    this.t = t;
                }

                /**
                 * Returns the live list, so edits through it change this message's items.
                 */
                public List<EventItemsEntity> getEvent_items() {
                    return event_items;
                }

                public void setEvent_items(List<EventItemsEntity> event_items) {
                    this.event_items = event_items;
                }

                /**
                 * One item of an interview message. Its event_id and item_type have the same types
                 * as selected_event_id and selected_event_item_type on the enclosing class. No
                 * code here looks an item up by them.
                 */
                public static class EventItemsEntity implements Serializable{

                    private String event_id;
                    private int item_type;
                    private String mark;
                    /**
                     * mark and value are stored unchanged as Strings, without trimming or
                     * validation.
                     */
                    private String value;

                    public String getEvent_id() {
                        return event_id;
                    }

                    public void setEvent_id(String event_id) {
                        this.event_id = event_id;
                    }

                    public int getItem_type() {
                        return item_type;
                    }

                    public void setItem_type(int item_type) {
                        this.item_type = item_type;
                    }

                    public String getMark() {
                        return mark;
                    }

                    public void setMark(String mark) {
                        this.mark = mark;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }
                }
            }
        }
    }
}
