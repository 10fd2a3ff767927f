package event;

import java.io.Serializable;

/**
 * The noticeboard room a notice is posted to; it travels in the post screen's arguments. Nothing in
 * the sources reads its content.
 */
public class EventCallback implements Serializable {
}
