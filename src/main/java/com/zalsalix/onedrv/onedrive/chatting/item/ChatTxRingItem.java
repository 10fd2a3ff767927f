/*
 * Holds the reply to an outgoing ring: a status string, plus the rung user's name, client id and
 * work id. Each convenience getter returns null when no ring part is set. The nested type is an
 * inner class bound to an enclosing instance.
 */
package com.zalsalix.onedrv.onedrive.chatting.item;

import java.io.Serializable;

public class ChatTxRingItem implements Serializable {
    private String status = null;
    private RingItem ring = null;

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

    public ChatTxRingItem(String status, RingItem ring) {
        this.status = status;
        this.ring = ring;
    }

    public String getUserClientId() {
        if (this.ring != null) {
            return this.ring.client_id;
        }
        return null;
    }

    public String getUserName() {
        if (this.ring != null) {
            return this.ring.get_username();
        }
        return null;
    }

    /**
     * Unlike the received ring item, this reply keeps the work id only inside ring.
     */
    public String getWorkId() {
        if (this.ring != null) {
            return this.ring.get_work_id();
        }
        return null;
    }

    public RingItem get_ring() {
        return this.ring;
    }

    public String get_status() {
        return this.status;
    }

    public void set_ring(RingItem ring) {
        this.ring = ring;
    }

    public void set_status(String status) {
        this.status = status;
    }

    public ChatTxRingItem() {
    }
}
