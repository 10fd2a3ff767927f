/*
 * Holds a received ring notice made of a command, a work id, an integer timestamp, the ring target
 * (user name, client id and work id) and the sender. The convenience getters return null when the
 * nested part is missing. They keep the sender (from) apart from the rung user (ring) without
 * callers having to null-check. As in the other received items, the nested types are inner classes
 * tied to an enclosing instance.
 */
package com.zalsalix.onedrv.onedrive.chatting.item;

import java.io.Serializable;

public class ChatRxRingItem implements Serializable {
    private String cmd = null;
    private String work_id = null;
    /**
     * An int rather than a long, and 0 until set.
     */
    private int time_stamp = 0;
    private RingItem ring = null;
    private FromItem from = null;

    protected class FromItem implements Serializable {
        private String username;
        private String client_id;
        private String id;

        public String get_client_id() {
            return this.client_id;
        }

        public String get_id() {
            return this.id;
        }

        public String get_username() {
            return this.username;
        }

        public void set_client_id(String client_id) {
            this.client_id = client_id;
        }

        public void set_id(String id) {
            this.id = id;
        }

        public void set_username(String username) {
            this.username = username;
        }
    }

    /**
     * The target of the ring, which carries its own work id alongside the outer one.
     */
    protected class RingItem implements Serializable {
        private String username;
        private String client_id;
        private String work_id;

        public String get_client_id() {
            return this.client_id;
        }

        public String get_username() {
            return this.username;
        }

        public String get_work_id() {
            return this.work_id;
        }

        public void set_client_id(String client_id) {
            this.client_id = client_id;
        }

        public void set_username(String username) {
            this.username = username;
        }

        public void set_work_id(String work_id) {
            this.work_id = work_id;
        }
    }

    public ChatRxRingItem(String cmd, String work_id, int time_stamp, RingItem ring, FromItem from) {
        this.cmd = cmd;
        this.work_id = work_id;
        this.time_stamp = time_stamp;
        this.ring = ring;
        this.from = from;
    }

    /**
     * Takes the client id of the sender from from, or returns null when from is absent.
     */
    public String getFromClientId() {
        if (this.from != null) {
            return this.from.client_id;
        }
        return null;
    }

    /**
     * Takes the client id of the rung user from ring, not from from. Returns null when ring is
     * absent.
     */
    public String getUserClientId() {
        if (this.ring != null) {
            return this.ring.client_id;
        }
        return null;
    }

    /**
     * Reads through the getter, which gives the same result as the direct field read in
     * getUserClientId.
     */
    public String getUserName() {
        if (this.ring != null) {
            return this.ring.get_username();
        }
        return null;
    }

    public String get_cmd() {
        return this.cmd;
    }

    public FromItem get_from() {
        return this.from;
    }

    public RingItem get_ring() {
        return this.ring;
    }

    public int get_time_stamp() {
        return this.time_stamp;
    }

    public String get_work_id() {
        return this.work_id;
    }

    public void set_cmd(String cmd) {
        this.cmd = cmd;
    }

    public void set_from(FromItem from) {
        this.from = from;
    }

    public void set_ring(RingItem ring) {
        this.ring = ring;
    }

    public void set_time_stamp(int time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void set_work_id(String work_id) {
        this.work_id = work_id;
    }

    /**
     * Leaves the strings and nested parts null and time_stamp at 0.
     */
    public ChatRxRingItem() {
    }
}
