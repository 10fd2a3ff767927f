package app.model;

import lombok.Getter;
import lombok.Setter;

/**
 * The registration record of a driver and car (filled from the image check, sent by
 * ExamineUploadTask). Months count from 1; dates that did not parse hold the invalid markers.
 */
@Getter
@Setter
public class DriverRecord {
    public static final int INVALID_BIRTHDAY = -1;
    public static final int INVALID_PRODUCT_DATE = -1;
    public static final int CLASS_NORMAL = 0;
    public static final int CLASS_X1 = 1;
    public static final int CLASS_OTHER = 2;
    public static final int METER_10 = 0;
    public static final int METER_01 = 1;
    public static final int METER_OTHER = 2;

    private String name = "";
    private String pin10 = "";
    private int birthYear = INVALID_BIRTHDAY;
    private int birthMonth = INVALID_BIRTHDAY;
    private int birthDay = INVALID_BIRTHDAY;
    private int driverClass = CLASS_OTHER;
    private int meter = METER_OTHER;
    private String team = "";
    private int productYear = INVALID_PRODUCT_DATE;
    private int productMonth = INVALID_PRODUCT_DATE;
    private String boardNumber = "";
    private String brand = "";
    private String subBrand = "";
    private String color = "";
    private String passengerNumber = "";
    private String businessArea = "";
}
