/*
 * Holds the four text cells of one queue row in ZoneStatusAdapter. The no-argument constructor
 * fills them with fixed heading strings for a header row.
 */
package app.zone2;

public class ZoneItem {
    String time;
    String team;
    String card;
    String sortKey;

    public ZoneItem(String time, String team, String card, String sortKey) {
        this.time = time;
        this.team = team;
        this.card = card;
        this.sortKey = sortKey;
    }

    public ZoneItem() {
        this.time = "時間";
        this.team = "隊編";
        this.card = "用插班卡";
        this.sortKey = "排序";
    }
}
