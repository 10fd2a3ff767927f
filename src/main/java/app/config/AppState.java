/*
 * Keeps the app's shared state (account, order, trip, location, MQTT, meter, dispatch-list and
 * popup fields) in static fields that any thread reads and assigns directly, most of them
 * volatile. The static initializer sets the launch defaults, and reset() returns most of them to
 * logged-out values: it recreates helper objects, clears lists and posts zero to the three
 * LiveData counters. Small predicates combine loginStatus, workStatus, tripState and loginState
 * into status checks. getLatitude and getLongitude choose the mock or the real position, which
 * getPositionString formats. Show and hide calls record open times for getListState, and recorded
 * click times give canPopup and isAfterDphWindow their 3-second gap.
 */
package app.config;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.api.ConfigApplier;
import app.api.PrefsHelper;
import app.api.TripPoint;
import app.api.TripPrefs;

import app.device.BleDeviceInfo;

import app.dispatch.DispatchMessage;
import app.dispatch.NetworkHelper;

import app.model.DriverInfo;

import app.fare.FareInfo;

import app.functions.AppFunctions;

import app.link.MidInfo;

import app.meter.MeterRecord;
import app.meter.MeterState;

import app.offset.OffsetGroup;

import app.record.RouteRecord;

import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.chatting.item.MqttInfoItem;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import location.RouteRecorder;

import org.json.JSONObject;

import trip.DphFare;
import trip.EstimateResult;
import trip.TripInfo;

/**
 * Every member is static, and abstract only stops the class itself from being instantiated.
 * Callers assign the public fields directly, so nothing here enforces a range or keeps related
 * fields consistent, except where a setter or reset() does it.
 */
public abstract class AppState {
    public static volatile String serverUrl;
    public static volatile String orderExtra;
    public static volatile String carNo;
    /**
     * reset zeroes tipAmount, discountAmount, tollAmount, parkingFee, extraFee and totalAmount
     * together. Nothing in this class derives totalAmount from the others; it holds whatever was
     * last assigned.
     */
    public static volatile int tipAmount;
    public static volatile String carPlate;
    public static volatile int discountAmount;
    public static volatile String driverName;
    public static volatile int tollAmount;
    public static volatile String driverPhone;
    public static volatile int parkingFee;
    /**
     * Java's default gives 0 at launch, but reset() writes -1, so code that reads it has to accept
     * both values as the starting state. areaIndex behaves the same way.
     */
    public static volatile int fleetIndex;
    public static volatile int extraFee;
    public static volatile String companyId;
    public static volatile int totalAmount;
    public static volatile String companyName;
    public static volatile boolean paid;
    public static volatile String teamId;
    public static volatile int orderCount;
    public static volatile int payStatus;
    public static volatile String teamName;
    public static volatile boolean receiptRequested;
    public static volatile String areaCode;
    public static volatile String areaName;
    public static volatile int acceptCount;
    public static volatile int areaIndex;
    public static volatile int rejectCount;
    public static volatile String fleetCode;
    public static volatile int cancelCount;
    public static volatile String deviceId;
    /**
     * The trip predicates test this value: 0 for isIdleState, 1 for isStatusOneOnly, 2 or 3 for
     * isBusyOrArrived, 1 to 3 for isStatusOneToThree and 5 for isStatusFive. Each of them also
     * requires loginStatus 1.
     */
    public static volatile int tripState;
    public static volatile String sessionToken;
    public static volatile int queueNo;
    public static volatile String carType;
    public static volatile int queueTotal;
    /**
     * isSpecialCategory compares this to "10". reset() sets it to the empty string, which fails
     * that test.
     */
    public static volatile String carCategory;
    /**
     * isQueueJoined treats only 1 as joined. reset() writes 0.
     */
    public static volatile int queueJoined;
    public static volatile String carColor;
    /**
     * getAppFunctions and getMqttSession both return this one reference. It is null until
     * setAppFunctions runs, and reset() leaves it as it is.
     */
    private static volatile AppFunctions appFunctions;
    public static volatile int stationId;
    public static volatile String carModel;
    public static volatile String pushToken;
    /**
     * 0 at launch by default and 8 after reset(). No code in this class reads it.
     */
    public static volatile int reportInterval;
    public static volatile int reportCount;
    public static volatile String orderId;
    public static volatile String orderNo;
    public static volatile String orderStatusText;
    public static volatile String passengerName;
    /**
     * Unlike its neighbours this field is not volatile, so a write on one thread carries no
     * visibility guarantee for readers on another.
     */
    public static float mapZoomScale = 2.0F;
    public static volatile String passengerPhone;
    public static volatile String fcmToken = "";
    /**
     * Kept as text. hasValidCoordinates parses it together with longitudeText, and reset() sets
     * both to null.
     */
    public static volatile String latitudeText;
    /**
     * Set to 30 here and again in reset(), so a logout brings back the launch value.
     */
    public static volatile int requestTimeout = 30;
    public static volatile String longitudeText;
    public static volatile String apiHost;
    public static volatile String apiPort;
    public static volatile String mqttHost;
    public static volatile int orderType;
    public static volatile String mqttPort;
    public static volatile String pickupAddress;
    public static volatile String mqttUser;
    public static volatile int passengerCount;
    public static volatile String mqttPassword;
    public static volatile int luggageCount;
    public static volatile String mqttClientId;
    public static volatile long orderTime;
    public static volatile String loginAccount;
    public static volatile int orderState;
    public static volatile String loginPassword;
    public static volatile int payType;
    public static volatile String loginTime;
    public static volatile String imei;
    public static volatile String imsi;
    public static volatile int fare;
    public static volatile String simSerial;
    public static volatile String dropoffAddress;
    public static volatile String appVersionName;
    public static volatile int tripDistance;
    public static MidInfo sceneInfo;
    public static volatile String osVersion;
    public static volatile int tripDuration;
    public static volatile String deviceModel;
    public static volatile String remark;
    public static volatile String networkType = "none";
    public static volatile String statusText = "";
    /**
     * isReservation treats only 1 as a reservation. reset() writes 0.
     */
    public static volatile int reservationFlag;
    public static volatile String noticeText = "";
    public static volatile int petFlag;
    public static volatile String notifyUrl = "";
    public static volatile int wheelchairFlag;
    /**
     * isPaymentEnabled is true only for the exact text "1". The default "" counts as disabled.
     */
    public static volatile String paymentFlag = "";
    /**
     * isEnglishRequired tests for 1 only, so any other value, including 2, reads as not required.
     */
    public static volatile int englishFlag;
    /**
     * Private and not volatile. It changes only through setMeterLinked and keeps its value across
     * reset().
     */
    private static boolean meterLinked;
    public static volatile String serviceItems = "";
    public static volatile int babySeatFlag;
    public static volatile JSONObject orderJson;
    public static volatile JSONObject settingsJson = new JSONObject();
    public static volatile String noticeTitle = "";
    public static volatile String noticeContent = "";
    public static volatile String noticeTime = "";
    public static volatile String marqueeText = "";
    public static volatile String adText = "";
    public static volatile String adUrl = "";
    public static volatile String eventText = "";
    /**
     * 0.0 at launch. reset() assigns it twice, first 0.0 and then 0.5, and the later write wins,
     * so after a logout it holds 0.5.
     */
    public static volatile double commissionRate = 0.0;
    public static volatile int unreadCount;
    public static volatile int messageCount;
    public static volatile int locationIntervalMs;
    public static volatile int heartbeatSeconds;
    public static volatile int retryCount;
    public static volatile int retryDelay;
    public static volatile int queueMode;
    /**
     * Starts at 1, so isSoundMuted is false from launch. reset() does not touch soundMode,
     * although it sets voiceMode to 0 where the static block gives 1.
     */
    public static volatile int soundMode;
    public static volatile int voiceMode;
    /**
     * -1 both at launch and after reset().
     */
    public static volatile int selectedIndex;
    public static volatile int connectTimeout;
    public static volatile int readTimeout;
    public static volatile int writeTimeout;
    public static volatile int pingTimeout;
    public static volatile int maxSpeed;
    public static volatile boolean hasPendingTrip;
    public static volatile boolean autoAccept;
    public static volatile String serviceCode;
    public static volatile int autoDispatch;
    public static volatile String dispatchArea;
    public static volatile boolean bookingEnabled;
    public static volatile int countdownSeconds;
    /**
     * 1.5 both at launch and after reset(). baseFare, perKmFare and perMinFare below are held as
     * text and start as "0".
     */
    public static volatile double fareMultiplier;
    public static volatile String baseFare;
    public static volatile String perKmFare;
    public static volatile String perMinFare;
    public static volatile int maxRetries;
    public static volatile int creditCardEnabled;
    public static volatile int mobilePayEnabled;
    /**
     * isDispatchReady reads it and setDispatchActive writes it. Both the static block and reset()
     * start it at false.
     */
    private static volatile boolean dispatchActive;
    /**
     * Starts at 0 and is exposed as getCompletedCounter. reset() posts 0 to it. The plain
     * messageCount int is a separate field, and nothing here copies one into the other.
     */
    private static final MutableLiveData<Integer> messageCountLive;
    /**
     * Exposed as getPendingCounter and posted back to 0 by reset().
     */
    private static final MutableLiveData<Integer> noticeCountLive;
    /**
     * Exposed as getBookingCounter and posted back to 0 by reset().
     */
    private static final MutableLiveData<Integer> bookingCountLive;
    public static volatile ArrayList messageList;
    public static volatile ConfigApplier configApplier;
    public static volatile ArrayList noticeList;
    /**
     * Typed to BookingItem, unlike most neighbouring lists, which are raw ArrayLists whose element
     * type only the code that fills them decides.
     */
    public static volatile ArrayList<BookingItem> bookingList;
    /**
     * Order ids recorded by addOrderId and looked up by containsOrderId. Each lookup is a linear
     * scan, and reset() empties the list so that every id counts as new again.
     */
    private static volatile ArrayList handledOrderIds;
    private static volatile long lastHandledTime;
    /**
     * findDriver casts each element to TripPoint and compares its name, so the list must hold only
     * TripPoint objects with non-null names.
     */
    public static volatile ArrayList driverList;
    public static volatile ArrayList historyList;
    public static volatile String lastMessageId;
    public static volatile boolean messageLoaded;
    public static volatile int retryTimes;
    public static volatile ArrayList routes;
    /**
     * reset() swaps in a new TripPrefs instead of clearing this one. A reference taken from
     * getLocalStore before a reset still points at the old object.
     */
    private static volatile TripPrefs tripPrefs;
    public static volatile boolean locationReady;
    /**
     * The device position that getLatitude and getLongitude return while useMapOffset is false.
     * These fields are not volatile.
     */
    public static double latValue;
    public static double lngValue;
    public static double altitude;
    public static double speed;
    public static double bearing;
    public static String locationProvider;
    public static boolean locationFixed;
    public static MeterState meterState;
    public static MeterRecord userInfo;
    public static ArrayList meterLogs;
    public static ArrayList fareLogs;
    /**
     * Switches getLatitude, getLongitude, getMapLat, getMapLng and getPositionString to mapLat and
     * mapLng. reset() turns it off and zeroes both the mock and the real coordinates.
     */
    public static boolean useMapOffset;
    public static double defaultLat;
    public static double defaultLon;
    public static volatile double mapLat;
    public static volatile double mapLng;
    public static volatile boolean mqttConnected;
    public static volatile boolean mqttSubscribed;
    public static volatile String mqttTopic;
    public static volatile boolean mqttReconnecting;
    public static volatile int mqttKeepAlive;
    public static volatile int mqttRetry;
    public static volatile int mqttErrorCount;
    public static volatile int mqttQos;
    /**
     * Tested by isAssigned (any non-zero value), isPartnerMode (1) and isSpecialMode (2). reset()
     * does not write it, so the mode survives a logout.
     */
    public static volatile int loginState;
    public static volatile boolean loggedIn;
    public static volatile boolean firstLocation;
    public static volatile boolean showGuide;
    /**
     * The is* checks read loginStatus, while loginStatusData carries the same number through
     * postValue.
     * reset() assigns both, and any other writer has to keep them in step.
     */
    public static volatile int loginStatus;
    public static final MutableLiveData<Integer> loginStatusData;
    /**
     * Set to -5 together with loginStatus in the static block and in reset(). No predicate in this
     * class reads it.
     */
    public static volatile int workState;
    /**
     * Paired with workStatusData in the same way as loginStatus with loginStatusData.
     */
    public static volatile int workStatus;
    public static final MutableLiveData<Integer> workStatusData;
    public static volatile BleDeviceInfo bleDevice;
    public static volatile int bleState;
    public static volatile boolean bleConnected;
    public static volatile long lastOrderTime;
    public static volatile boolean orderAlerting;
    public static volatile ArrayList orderHistory;
    public static volatile double destLat;
    public static volatile double destLon;
    public static volatile boolean orderConfirmed;
    public static volatile long acceptTime;
    public static volatile String memo;
    public static volatile int meterStatus;
    public static volatile boolean meterRunning;
    public static volatile String meterId;
    public static volatile boolean meterPaired;
    public static volatile boolean meterError;
    public static volatile String meterVersion;
    public static volatile String meterFare;
    public static volatile String meterDistance;
    public static volatile String meterTime;
    public static volatile String meterExtra;
    /**
     * These four helpers are built once here. reset() replaces each of them with a new instance,
     * so references cached elsewhere keep the old objects.
     */
    public static volatile EstimateResult pushHelper;
    /**
     * isOnline reads its offline field. The field is non-null after both the static block and
     * reset().
     */
    public static volatile FareInfo apiClient;
    public static volatile DphFare cacheHelper;
    public static volatile NetworkHelper networkHelper;
    public static volatile String dphOrderId;
    public static volatile ArrayList dphList;
    public static volatile ArrayList dphHistory;
    public static volatile int dphCount;
    public static volatile String dphArea;
    public static volatile ArrayList bookList;
    public static volatile ArrayList bookHistory;
    public static volatile ArrayList offsetList;
    /**
     * reset() empties this OffsetGroup with clear() rather than replacing it, so references held
     * elsewhere see the cleared contents.
     */
    public static volatile OffsetGroup eventBus;
    public static volatile String bookOrderId;
    public static volatile String bookArea;
    public static volatile boolean bookNotified;
    public static volatile boolean bookLoaded;
    public static volatile boolean bookAlerting;
    public static volatile DriverInfo currentTrip;
    /**
     * Private cache behind getTripInfo, loadTripInfo and setMqttInfo. Whether loadTripInfo reads
     * preferences depends only on whether this is null.
     */
    private static volatile MqttInfoItem mqttInfo;
    public static boolean isFirstRun;
    public static String lastVersion;
    public static ArrayList pendingActions;
    /**
     * Starts true. Both accessors log each get and set under the tag BIG_DATA_INFO, and reset()
     * leaves the value alone.
     */
    private static volatile boolean bigDataInfo;
    /**
     * dphListShowing and dphListShownAt, with the book pair below, are written only by
     * showDphList, hideDphList, openBookList and closeBookList. getListState compares the two open
     * times.
     */
    private static boolean dphListShowing;
    private static long dphListShownAt;
    private static boolean bookListShowing;
    private static long bookListShownAt;
    private static boolean navigating;
    /**
     * Seconds between refreshes, 12 from the static block. It is read only through getTimeoutMs,
     * which converts it to milliseconds, and reset() leaves it.
     */
    private static int refreshSeconds;
    private static long lastRefreshTime;
    private static double routeDistance;
    /**
     * Returned unchanged by getDistanceFactor and set to 1.0 at launch.
     */
    public static double speedFactor;
    public static String dispatchCode;
    public static volatile boolean dispatchEnabled;
    public static volatile String dispatchMessage;
    /**
     * Starts true and changes only through setListAutoOpen. reset() does not touch it.
     */
    private static volatile boolean listAutoOpen;
    private static volatile boolean listDispatchPopupShowing;
    /**
     * The last dispatch click time that canPopup compares against. setPopupTime and resetWake
     * record it, and clearPendingDispatch zeroes it. reset() leaves it, so a gap that started
     * before a logout still applies afterwards.
     */
    private static volatile long lastDispatchClick;
    /**
     * The booking counterpart of lastDispatchClick, recorded by setListEndTime and read by
     * isAfterDphWindow. reset() leaves it too.
     */
    private static long lastBookClick;
    /**
     * Cleared at the end of reset() through setMeterPopupShowing(false). isPopupShowing and
     * isPopupBlocked both read it.
     */
    private static boolean meterPopupShowing;

    // The driver's account, filled from the login reply and sent with most requests:
    // pageSix is the mid, pageTwo the fleet, pageTwelve the car number, pageFourteen the mvpn,
    // pageFour the driver role, pageFifteen and pageSixteen pin10 and pin12, pageThirteen the car
    // id, pageSeven the gprs number, pageThree the applicant, pageFive the guarantee id, pageNine
    // the driver pid, tokenText the team role, agreeFlag the no-meter flag ("Y"), gpsState and
    // gpsText the virtual open target and app id.
    public static volatile String pageTwo = "";
    public static volatile String pageThree = "";
    public static volatile String pageFour = "";
    public static volatile String pageFive = "";
    public static volatile String pageSix = "";
    public static volatile String pageSeven = "";
    public static volatile String pageNine = "";
    public static volatile String pageTwelve = "";
    public static volatile String pageThirteen = "";
    public static volatile String pageFourteen = "";
    public static volatile String pageFifteen = "";
    public static volatile String pageSixteen = "";
    public static volatile String gpsState = "";
    public static volatile String gpsText = "";
    public static volatile String tokenText = "";
    public static volatile String agreeFlag = "";
    public static volatile String midCode = "";
    public static volatile String driverCode = "";
    public static volatile String tripNo = "";
    public static volatile String checkerName = "";
    public static volatile String name = "";
    public static volatile String networkCode = "";
    public static volatile String mapText = "";
    /**
     * Starts as an empty JSONObject and is never replaced by reset(). settingsJson, by contrast,
     * is recreated there.
     */
    public static volatile JSONObject configObject = new JSONObject();
    public static volatile boolean modeFlag;
    // Socket and SFTP settings: plateNo and companyName are the TLS host and port, orderStatus the
    // encrypt mode; driverId, brandCode, cityCode and tripId the SFTP host, port, user and CA file.
    public static volatile String plateNo = "";
    public static volatile int orderStatus;
    // The dispatch link's plain host and port (login reply), which SocketService connects to.
    public static volatile String socketHost = "";
    public static volatile String socketPort = "";
    public static volatile String driverId = "";
    public static volatile String brandCode = "";
    public static volatile String cityCode = "";
    public static volatile String tripId = "";

    // Dispatch and trip state. flagText is the current work id.
    public static volatile String flagText = "";
    public static volatile int queueIndex;
    public static volatile int queueState;
    public static volatile int queueFlag;
    public static volatile int queuePosition;
    /**
     * getQueueStatus returns it, and isQuickAccept treats only 1 as quick accept. It is 0 at
     * launch and is not reset.
     */
    public static volatile int queueStatus;
    public static volatile int finishState;
    public static volatile int registerType;
    public static volatile int registerMode;
    public static volatile int listState;
    public static volatile int rankLevel;
    public static volatile int bookingStatus;
    public static volatile int cityFlag;
    public static volatile int brandFlag;
    public static volatile int counterF;
    public static volatile int counterH;
    public static volatile int counterI;
    public static volatile int counterK;
    public static volatile int counterO;
    public static volatile int counterQ;
    public static volatile int counterR;
    public static volatile int counterU;
    public static volatile int counterV;
    public static volatile int counterW;
    /**
     * hasBabySeat treats only 1 as having a seat. The separate babySeatFlag is the one reset()
     * zeroes.
     */
    public static volatile int babyFlag;
    public static volatile int silverFlag;
    public static volatile int shiftState;
    public static volatile int onlineState;
    public static volatile int pickupState;
    public static volatile int dropState;
    public static volatile int bindState;
    public static volatile int mapState;
    public static volatile int mapIndex;
    public static volatile int networkCount;
    public static volatile int paymentType;
    public static volatile int dispatchMode;
    public static volatile int payDialogState;
    public static volatile int stepIndex;
    public static volatile int breakStage;
    public static volatile int hurryCount;
    public static volatile int arriveDelay;
    // 1: the work switch goes over the dispatch link that the start opens (goOnDuty, startBreak,
    // powerOff); 0 would go through WorkSwitchTask. No reply or document of the tree sets it.
    public static volatile int onlineMode = 1;
    public static volatile int responseState;
    public static volatile int orderStatusAlt;
    public static volatile int readyCount;
    public static volatile int maxRetry;
    public static volatile int maxRows;
    public static volatile int urgentFlag;
    public static volatile int enabledFlag;
    // Distances in metres, despite the names: how near the pickup the arrive key sends A2
    // (timeoutMs; timeoutMsAlt in "precise" mode, debugMode) and the give-up key opens its alert
    // (timeoutMsThird; timeoutMsFourth in precise mode). No reply or document of the tree carries
    // them, so they are given here; precise mode is no looser than normal.
    public static volatile int timeoutMs = 500;
    public static volatile int timeoutMsAlt = 200;
    public static volatile int timeoutMsThird = 500;
    public static volatile int timeoutMsFourth = 200;
    public static volatile int bufferSize;
    public static volatile int distanceValue;
    public static volatile long gpsTime;
    // Epoch seconds.
    public static volatile long lastUpdateTime;
    public static volatile long userTime;
    public static volatile long arriveTime;
    public static volatile long restStartTime;
    // The passenger's position, not the driver's.
    public static volatile double gpsLat;
    public static volatile double gpsLng;
    public static volatile double lastCode;
    // Metres from the route's end within which baby mode counts the car as arrived (checkArrival);
    // given here, as no reply carries it.
    public static volatile double arriveDistance = 200;
    public static volatile double zoomLevel;
    public static volatile double zoomLevel2;
    public static volatile boolean alarmEnabled;
    public static volatile boolean alarmFlag;
    public static volatile boolean alarmReady;
    public static volatile boolean gpsFlag;
    public static volatile boolean gpsUpdated;
    public static volatile boolean gpsPaused;
    public static volatile boolean gpsActive;
    public static volatile boolean gpsEnabled;
    public static volatile boolean eventFlag;
    public static volatile boolean mapFlag;
    public static volatile boolean readyFlag;
    public static volatile boolean debugMode;
    public static volatile boolean userActive;
    public static volatile boolean qrCodeEnabled;
    public static volatile boolean firstRun;
    public static volatile boolean hurrySent;
    public static volatile boolean eventActive;
    public static volatile boolean restRequested;
    public static volatile boolean resting;
    public static volatile boolean destinationFilled;
    public static volatile boolean networkMode;
    public static volatile boolean silentMode;
    public static volatile boolean marked;
    public static volatile boolean selectedRide;
    public static volatile String networkText = "";
    public static volatile String tripNote = "";
    public static volatile String chatEnabled = "";
    public static volatile String chatSyncFlag = "";
    public static volatile String startCode = "";
    public static volatile String endCode = "";
    public static volatile String accountIdAlt = "";
    public static volatile String addressA = "";
    public static volatile String dispatchKey = "";
    public static volatile String extraInfo = "";
    public static volatile String extraCode = "";
    public static volatile String zoneId = "";
    public static volatile String gpsText2 = "";
    public static volatile String gpsMessage = "";
    public static volatile String gpsSource = "";
    /**
     * Holds "0" as text by default, unlike its neighbours, which start empty.
     */
    public static volatile String gpsSignal = "0";
    public static volatile String gpsAddress = "";
    public static volatile String gpsProvider = "";
    public static volatile String pageThirteenAlt = "";
    public static volatile String currentWorkId = "";
    public static volatile String firstRunText = "";
    public static volatile String workNote = "";
    public static volatile String offCarAddress = "";
    public static volatile String eventTextAlt = "";
    /**
     * hasListText treats any non-empty value as present, and getListText returns it unchanged.
     */
    public static volatile String listText = "";
    public static volatile String listTextAlt = "";
    public static volatile String lastMessage = "";
    public static volatile String texaStringId = "";
    public static volatile String fixFareUrl = "";
    public static volatile JSONObject settingsObject;
    public static volatile DispatchMessage activeOrder;
    public static volatile TripInfo tripInfo;
    /**
     * Built once at class load. reset() does not replace locationHelper or routeRecorder, and it
     * does not empty the lists declared below.
     */
    public static volatile RouteRecord locationHelper = new RouteRecord();
    public static volatile RouteRecorder routeRecorder = new RouteRecorder();
    public static volatile ArrayList<PageEntry> waitingList = new ArrayList<>();
    public static volatile ArrayList<Long> userList = new ArrayList<>();
    public static volatile ArrayList groupList = new ArrayList<>();
    public static volatile ArrayList alertList = new ArrayList<>();
    public static volatile ArrayList alertQueue = new ArrayList<>();
    public static volatile ArrayList cachedList = new ArrayList<>();
    public static volatile ArrayList networkList = new ArrayList<>();
    public static volatile ArrayList networkQueue = new ArrayList<>();
    public static volatile ArrayList linkedDevices = new ArrayList<>();
    public static volatile ArrayList pendingWorkIds = new ArrayList<>();
    public static volatile ArrayList removedDispatchIds = new ArrayList<>();
    public static volatile ArrayList workList = new ArrayList<>();
    public static volatile ArrayList pendingList = new ArrayList<>();
    public static volatile ArrayList fixedRoute = new ArrayList<>();
    private static volatile boolean refreshEnabled;
    private static volatile boolean listPending;
    private static volatile boolean fetching;
    /**
     * Set only when setFetching(true) runs. It is 0 until the first fetch starts, and it is not
     * cleared when the fetch ends.
     */
    private static volatile long fetchTime;
    private static volatile boolean powerOff;

    static {
        // A single boxed zero serves as the starting value of all three LiveData counters.
        Integer zero = 0;
        unreadCount = 0;
        messageCount = 0;
        // The values from here down to mobilePayEnabled match what reset() writes, except
        // retryCount, retryDelay, queueMode, voiceMode and the rest, which reset() sets in a later
        // block.
        locationIntervalMs = 3000;
        heartbeatSeconds = 600;
        retryCount = 10;
        retryDelay = 10;
        queueMode = 0;
        soundMode = 1;
        voiceMode = 1;
        selectedIndex = -1;
        connectTimeout = 10000;
        readTimeout = 10000;
        writeTimeout = 10000;
        pingTimeout = 10000;
        maxSpeed = 40;
        hasPendingTrip = false;
        autoAccept = false;
        serviceCode = "";
        autoDispatch = 0;
        dispatchArea = "";
        bookingEnabled = false;
        countdownSeconds = 60;
        fareMultiplier = 1.5;
        baseFare = "0";
        perKmFare = "0";
        perMinFare = "0";
        maxRetries = 5;
        creditCardEnabled = 0;
        mobilePayEnabled = 0;
        dispatchActive = false;
        // The counters start at 0 through the constructor, so observers that attach right after
        // launch read 0 before anything is posted.
        messageCountLive = new MutableLiveData<>(zero);
        noticeCountLive = new MutableLiveData<>(zero);
        bookingCountLive = new MutableLiveData<>(zero);
        messageList = new ArrayList<>();
        // Built once. reset() calls configApplier.reset(...) on this same object instead of
        // creating a new one.
        configApplier = new ConfigApplier();
        noticeList = new ArrayList<>();
        bookingList = new ArrayList<>();
        handledOrderIds = new ArrayList<>();
        lastHandledTime = 0L;
        driverList = new ArrayList<>();
        historyList = new ArrayList<>();
        lastMessageId = "";
        messageLoaded = false;
        retryTimes = 0;
        routes = new ArrayList<>();
        tripPrefs = new TripPrefs();
        locationReady = false;
        latValue = 0.0;
        lngValue = 0.0;
        altitude = 0.0;
        speed = 0.0;
        bearing = 0.0;
        locationProvider = "";
        locationFixed = false;
        // meterState and userInfo are created only here. reset() leaves both objects in place.
        meterState = new MeterState();
        userInfo = new MeterRecord();
        meterLogs = new ArrayList<>();
        fareLogs = new ArrayList<>();
        useMapOffset = false;
        // getLatitude and getLongitude do not read these; they return mapLat/mapLng or
        // latValue/lngValue.
        defaultLat = 23.317641;
        defaultLon = 121.455842;
        mapLat = 0.0;
        mapLng = 0.0;
        mqttConnected = false;
        mqttSubscribed = false;
        mqttTopic = "";
        mqttReconnecting = false;
        mqttKeepAlive = 5;
        mqttRetry = 0;
        mqttErrorCount = 0;
        mqttQos = 0;
        loginState = 0;
        loggedIn = false;
        // firstLocation and showGuide start true, and reset() sets showGuide back to true but
        // leaves firstLocation as it was.
        firstLocation = true;
        showGuide = true;
        // -5 is also what reset() restores, so isLoggedIn, isLoginStatusZero and isSuspended are
        // all false until another state is written.
        workState = -5;
        loginStatus = -5;
        loginStatusData = new MutableLiveData<>(Integer.valueOf(-5));
        // 9 counts as online in isStateOneOrNine, so the car reads as online from launch until
        // workStatus is written.
        workStatus = 9;
        workStatusData = new MutableLiveData<>(Integer.valueOf(9));
        bleDevice = null;
        bleState = 0;
        bleConnected = false;
        lastOrderTime = 0L;
        orderAlerting = false;
        orderHistory = new ArrayList<>();
        destLat = 0.0;
        destLon = 0.0;
        orderConfirmed = false;
        acceptTime = 0L;
        memo = "";
        meterStatus = 0;
        meterRunning = false;
        meterId = "";
        meterPaired = false;
        meterError = false;
        meterVersion = "";
        meterFare = "0";
        meterDistance = "";
        meterTime = "";
        meterExtra = "";
        pushHelper = new EstimateResult();
        apiClient = new FareInfo();
        cacheHelper = new DphFare();
        networkHelper = new NetworkHelper();
        dphOrderId = "";
        dphList = new ArrayList<>();
        dphHistory = new ArrayList<>();
        dphCount = 0;
        dphArea = "";
        bookList = new ArrayList<>();
        bookHistory = new ArrayList<>();
        offsetList = new ArrayList<>();
        eventBus = new OffsetGroup();
        bookOrderId = "";
        bookArea = "";
        bookNotified = false;
        bookLoaded = false;
        bookAlerting = false;
        currentTrip = null;
        mqttInfo = null;
        isFirstRun = true;
        lastVersion = "";
        pendingActions = new ArrayList<>();
        // Starts true, so isBigDataEnabled reports true until setBigDataEnabled(false) runs.
        bigDataInfo = true;
        dphListShowing = false;
        dphListShownAt = 0L;
        bookListShowing = false;
        bookListShownAt = 0L;
        navigating = false;
        // With 12 here, getTimeoutMs returns 12 × 1000 = 12000.
        refreshSeconds = 12;
        lastRefreshTime = 0L;
        routeDistance = 0.0;
        speedFactor = 1.0;
        dispatchCode = "";
        dispatchEnabled = false;
        dispatchMessage = "";
        // Starts true, so isListPopupEnabled is true from launch.
        listAutoOpen = true;
        listDispatchPopupShowing = false;
        lastDispatchClick = 0L;
        lastBookClick = 0L;
        meterPopupShowing = false;
    }

    public static boolean isListPopupEnabled() {
        return listAutoOpen;
    }

    public static boolean isEnglishRequired() {
        return englishFlag == 1;
    }

    /**
     * For example, "23.5" with "121.4" parses to two non-zero values and returns true. "0" in
     * either field returns false. Text that does not parse, such as "abc", raises
     * NumberFormatException, which is caught: the stack trace is printed and false is returned.
     * Null or empty text returns false before any parsing.
     */
    public static boolean hasValidCoordinates() {
        String lat = latitudeText;
        boolean result = false;
        if (lat != null && longitudeText != null && !latitudeText.isEmpty() && !longitudeText.isEmpty()) {
            try {
                double parsedLat = Double.parseDouble(latitudeText);
                double parsedLon = Double.parseDouble(longitudeText);
                // result is still false here, so this returns true only when both parsed values
                // are non-zero.
                return parsedLat != 0.0 && parsedLon != 0.0 ? true : result;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static boolean isQueueJoined() {
        return queueJoined == 1;
    }

    public static boolean isSpecialCategory() {
        return carCategory.equals("10");
    }

    public static boolean isMeterLinked() {
        return meterLinked;
    }

    public static boolean hasDestination() {
        // A coordinate of exactly 0.0 on either axis counts as no destination, the same rule
        // hasValidCoordinates applies.
        return destLat != 0.0 && destLon != 0.0;
    }

    public static boolean isReservation() {
        return reservationFlag == 1;
    }

    /**
     * Mirrors whatever setDispatchActive last wrote. After reset() it is false.
     */
    public static boolean isDispatchReady() {
        return dispatchActive;
    }

    public static boolean isListManagerActive() {
        return listDispatchPopupShowing;
    }

    public static boolean isLoggedIn() {
        return loginStatus == 1;
    }

    /**
     * This check and the four below require loginStatus 1 first. With loginStatus at its launch
     * value of -5, all five are false whatever tripState holds.
     */
    public static boolean isBusyOrArrived() {
        return loginStatus == 1 && (tripState == 2 || tripState == 3);
    }

    public static boolean isStatusOneOnly() {
        return loginStatus == 1 && tripState == 1;
    }

    public static boolean isStatusOneToThree() {
        return loginStatus == 1 && (tripState == 1 || tripState == 2 || tripState == 3);
    }

    public static boolean isStatusFive() {
        return loginStatus == 1 && tripState == 5;
    }

    public static boolean isIdleState() {
        return loginStatus == 1 && tripState == 0;
    }

    public static boolean isBigDataEnabled() {
        Log.d("BIG_DATA_INFO", "get: " + bigDataInfo);
        return bigDataInfo;
    }

    public static boolean isAutoDispatch() {
        return autoDispatch == 1;
    }

    /**
     * isVacant and canAutoAccept build on this check. With the launch workStatus of 9 it is
     * already true.
     */
    public static boolean isStateOneOrNine() {
        return workStatus == 1 || workStatus == 9;
    }

    /**
     * 0 and 8 are offline and 1 and 9 are online; any other workStatus is neither.
     */
    public static boolean isStateZeroOrEight() {
        return workStatus == 0 || workStatus == 8;
    }

    // Allows a dispatch click only 3 seconds after the previous one
    public static boolean canPopup(long now) {
        // The comparison is strict, so a click exactly 3000 ms after the last one is still
        // refused. This only checks the gap; the caller has to record the click with
        // setPopupTime or the gap never applies. With no click recorded (0), any positive
        // time passes.
        return now > lastDispatchClick + 3000L;
    }

    // Allows a booking click only 3 seconds after the previous one
    public static boolean isAfterDphWindow(long now) {
        // Same rule as canPopup; the click is recorded only through setListEndTime.
        return now > lastBookClick + 3000L;
    }

    public static boolean isMeterRunning() {
        return meterRunning;
    }

    /**
     * A plain equals-based lookup in handledOrderIds. It is false for every id after reset().
     */
    public static boolean containsOrderId(String id) {
        return handledOrderIds.contains(id);
    }

    /**
     * Only -3 counts. The launch and reset value of -5 is not suspended.
     */
    public static boolean isSuspended() {
        return loginStatus == -3;
    }

    public static boolean isOffDuty() {
        // Both conditions must hold: loginStatus 0 alone is not off duty unless workStatus is 8.
        return loginStatus == 0 && workStatus == 8;
    }

    /**
     * A duplicate id is ignored, so each id appears in the list once. The list is emptied only by
     * reset().
     */
    public static void addOrderId(String id) {
        if (!handledOrderIds.contains(id)) {
            handledOrderIds.add(id);
        }
    }

    public static boolean isCreditCardEnabled() {
        return creditCardEnabled == 1;
    }

    // Current position as "/N|S/ddmm.mmmmmm/E|W/dddmm.mmmmmm/HHmmss/ddMMyy"
    public static String getPositionString() {
        // For example, latitude 23.5 gives degrees 23 and minutes 30.0, so the text is
        // "2330.000000". Latitude 23.05 gives minutes 3.0, padded to "03.000000", so the text is
        // "2303.000000". Mock coordinates are used when useMapOffset is set.
        double lon = getLongitude();
        double lat = getLatitude();
        // The comparison is strict, so exactly 0.0 gives "S" for latitude and "W" for longitude.
        String latHemisphere = lat > 0.0 ? "N" : "S";
        String lonHemisphere = lon > 0.0 ? "E" : "W";
        // The cast drops the fraction, and the degrees are not padded. Latitude 5.5 gives degrees
        // 5 and minutes 30.0, so the text is "530.000000", one digit shorter than for 23.5.
        int latDegrees = (int) Math.abs(lat);
        double latMinutes = (Math.abs(lat) - latDegrees) * 60.0;
        int lonDegrees = (int) Math.abs(lon);
        double lonMinutes = (Math.abs(lon) - lonDegrees) * 60.0;
        // Minutes below 10 get one leading zero, so the whole-minute part always has two digits.
        // Longitude 121.455842 gives minutes 0.455842 × 60 = 27.35052, printed as "27.350520", so
        // lonText is "12127.350520".
        String latMinutesText = latMinutes < 10.0 ? "0" + String.format(Locale.US, "%.6f", Double.valueOf(latMinutes))
                : String.format(Locale.US, "%.6f", Double.valueOf(latMinutes));
        String lonMinutesText = lonMinutes < 10.0 ? "0" + String.format(Locale.US, "%.6f", Double.valueOf(lonMinutes))
                : String.format(Locale.US, "%.6f", Double.valueOf(lonMinutes));
        String latText = latDegrees + latMinutesText;
        String lonText = lonDegrees + lonMinutesText;
        // The time and date come from two separate Date objects, formatted in the default locale,
        // as HHmmss and ddMMyy.
        return "/" + latHemisphere + "/" + latText + "/" + lonHemisphere + "/" + lonText + "/"
                + new SimpleDateFormat("HHmmss", Locale.getDefault()).format(new Date()) + "/"
                + new SimpleDateFormat("ddMMyy", Locale.getDefault()).format(new Date());
    }

    public static boolean isNavigating() {
        return navigating;
    }

    public static int getMessageCount() {
        return messageCount;
    }

    public static boolean isLoginStatusZero() {
        return loginStatus == 0;
    }

    public static boolean isBookingEnabled() {
        return bookingEnabled;
    }

    /**
     * This notifies the main activity every time, even if the list was already closed. It does not
     * reset bookListShownAt, which only the next openBookList overwrites.
     */
    public static void closeBookList() {
        bookListShowing = false;
        if (MainApplication.getInstance().getMainActivity() != null) {
            MainApplication.getInstance().getMainActivity().updateListState(ListType.LIST_BOOK, false);
        }
    }

    /**
     * Returns the LiveData behind messageCountLive, the same object reset() posts 0 to.
     */
    public static MutableLiveData<Integer> getCompletedCounter() {
        return messageCountLive;
    }

    /**
     * The dispatch-list counterpart of closeBookList. It always notifies the activity when one is
     * present, and it leaves dphListShownAt unchanged.
     */
    public static void hideDphList() {
        dphListShowing = false;
        if (MainApplication.getInstance().getMainActivity() != null) {
            MainApplication.getInstance().getMainActivity().updateListState(ListType.LIST_DPH, false);
        }
    }

    public static double getDistanceFactor() {
        return speedFactor;
    }

    public static void setListAutoOpen(boolean enabled) {
        listAutoOpen = enabled;
    }

    /**
     * The value is milliseconds, derived from refreshSeconds. At the launch value of 12 this
     * returns 12000.
     */
    public static int getTimeoutMs() {
        return refreshSeconds * 1000;
    }

    /**
     * Stores the value as it is in routeDistance, which getBatchScore returns. reset() does not
     * clear it.
     */
    public static void setBatchScore(double distance) {
        routeDistance = distance;
    }

    public static double getBatchScore() {
        return routeDistance;
    }

    /**
     * Stores the value in lastRefreshTime, which getListStart returns unchanged.
     */
    public static void setListStart(long time) {
        lastRefreshTime = time;
    }

    public static long getListStart() {
        return lastRefreshTime;
    }

    public static void setAppFunctions(AppFunctions functions) {
        appFunctions = functions;
    }

    public static AppFunctions getAppFunctions() {
        return appFunctions;
    }

    public static void setMeterLinked(boolean meterLinked) {
        AppState.meterLinked = meterLinked;
    }

    public static double getLatitude() {
        // Mock coordinates win whenever useMapOffset is set, even while they are still 0.0.
        return useMapOffset ? mapLat : latValue;
    }

    public static void setMeterPopupShowing(boolean showing) {
        meterPopupShowing = showing;
    }

    public static double getLongitude() {
        return useMapOffset ? mapLng : lngValue;
    }

    public static void setDispatchActive(boolean active) {
        dispatchActive = active;
    }

    public static String getDispatchCode() {
        return dispatchCode;
    }

    /**
     * Stores the time as given. reset() sets it back to 0 together with the handled id list.
     */
    public static void setLastHandledTime(long time) {
        lastHandledTime = time;
    }

    public static long getLastHandledTime() {
        return lastHandledTime;
    }

    public static void openBookList() {
        // A second open while the list is already showing returns here. It keeps the first open
        // time, which getListState compares.
        if (bookListShowing) {
            return;
        }
        bookListShowing = true;
        bookListShownAt = System.currentTimeMillis();
        // The main activity can be absent, for example before it exists. In that case only the
        // flag and the time change, and the activity is not told.
        if (MainApplication.getInstance().getMainActivity() != null) {
            MainApplication.getInstance().getMainActivity().updateListState(ListType.LIST_BOOK, true);
        }
    }

    public static MutableLiveData<Integer> getPendingCounter() {
        return noticeCountLive;
    }

    /**
     * Each change is logged under the tag LIST_MANAGER. isListManagerActive reads the same flag.
     */
    public static void setListDispatchPopupShowing(boolean showing) {
        Log.d("LIST_MANAGER", "listDispatchPopupShowing: " + showing);
        listDispatchPopupShowing = showing;
    }

    public static MqttInfoItem getTripInfo() {
        // Creates an empty item without reading preferences. Once this has run,
        // loadTripInfo(Context) returns that empty item and never loads the stored one.
        if (mqttInfo == null) {
            mqttInfo = new MqttInfoItem();
        }
        return mqttInfo;
    }

    public static void setPopupTime(long time) {
        lastDispatchClick = time;
    }

    /**
     * The cache is read only while mqttInfo is null: at launch before getTripInfo runs, or after
     * setMqttInfo(null). A missing "mqtt_vars" entry defaults to "", which Gson turns into null,
     * so an empty item is stored instead. JSON that does not parse makes Gson throw, and that
     * exception is not caught here.
     */
    public static MqttInfoItem loadTripInfo(Context context) {
        if (mqttInfo == null) {
            String json = PrefsHelper.getString(context, PrefsHelper.mqttVarsPref, "mqtt_vars", "");
            MqttInfoItem item = new Gson().fromJson(json, MqttInfoItem.class);
            if (item != null) {
                mqttInfo = item;
            } else {
                mqttInfo = new MqttInfoItem();
            }
        }
        return mqttInfo;
    }

    /**
     * Mirrors openBookList. A repeat call while the list is showing returns early and keeps the
     * first open time.
     */
    public static void showDphList() {
        if (dphListShowing) {
            return;
        }
        dphListShowing = true;
        dphListShownAt = System.currentTimeMillis();
        if (MainApplication.getInstance().getMainActivity() != null) {
            MainApplication.getInstance().getMainActivity().updateListState(ListType.LIST_DPH, true);
        }
    }

    // When both lists are open, the one opened last wins
    public static ListType getListState() {
        boolean dphShowing = AppState.dphListShowing;
        // When both lists are showing, LIST_DPH is returned only if the dispatch list was opened
        // later. Otherwise LIST_BOOK is returned, and that includes equal open times.
        if (dphShowing && bookListShowing) {
            // For example, if the dispatch list opened at 5000 and the book list at 4000, LIST_DPH
            // is returned. With both at 5000, LIST_BOOK is returned.
            if (dphListShownAt > bookListShownAt) {
                return ListType.LIST_DPH;
            }
            return ListType.LIST_BOOK;
        }
        if (dphShowing) {
            return ListType.LIST_DPH;
        }
        if (bookListShowing) {
            return ListType.LIST_BOOK;
        }
        return ListType.LIST_NONE;
    }

    /**
     * Passing null clears the cache, so the next loadTripInfo(Context) reads preferences again.
     */
    public static void setMqttInfo(MqttInfoItem mqttInfo) {
        AppState.mqttInfo = mqttInfo;
    }

    public static MutableLiveData<Integer> getBookingCounter() {
        return bookingCountLive;
    }

    public static void setBigDataEnabled(boolean bigDataInfo) {
        Log.d("BIG_DATA_INFO", "set: " + bigDataInfo);
        AppState.bigDataInfo = bigDataInfo;
    }

    /**
     * Returns the current TripPrefs. After reset() this is a new object, not the one returned
     * earlier.
     */
    public static TripPrefs getLocalStore() {
        return tripPrefs;
    }

    public static void setListEndTime(long time) {
        lastBookClick = time;
    }

    /**
     * The loop scans the whole list without stopping at a match, so if several points share the
     * name, the last one wins. An empty list or no match returns null, and a null id matches
     * nothing.
     */
    public static TripPoint findDriver(String id) {
        TripPoint found = null;
        for (int index = 0; index < driverList.size(); index++) {
            TripPoint point = (TripPoint) driverList.get(index);
            if (point.name.equals(id)) {
                found = point;
            }
        }
        return found;
    }

    public static void setNavigating(boolean navigating) {
        AppState.navigating = navigating;
    }

    /**
     * True for any non-empty code. The launch value "" makes it false.
     */
    public static boolean hasDispatchCode() {
        return !dispatchCode.isEmpty();
    }

    public static boolean isListDphShowing() {
        return dphListShowing;
    }

    public static boolean isPaymentEnabled() {
        return paymentFlag.equals("1");
    }

    /**
     * Returns the logged-in state to defaults and notifies the UI. It must run after
     * MainApplication exists, because configApplier.reset and the list closers use its instance.
     * Fields not named here keep their values, among them the page* account strings, the socket
     * settings, loginState, soundMode, refreshSeconds, the popup click times, dphHistory and
     * bookHistory.
     */
    public static void reset() {
        requestTimeout = 30;
        apiHost = null;
        apiPort = null;
        mqttHost = null;
        mqttPort = null;
        mqttUser = null;
        mqttPassword = null;
        mqttClientId = null;
        loginAccount = null;
        loginPassword = null;
        loginTime = null;
        imei = null;
        imsi = null;
        simSerial = null;
        appVersionName = null;
        osVersion = null;
        deviceModel = null;
        networkType = "none";
        statusText = "";
        noticeText = "";
        notifyUrl = "";
        paymentFlag = "";
        serviceItems = "";
        settingsJson = new JSONObject();
        serverUrl = null;
        carNo = "";
        carPlate = "";
        driverName = "";
        driverPhone = "";
        // -1 here, while the static block leaves fleetIndex and areaIndex at Java's default of 0.
        fleetIndex = -1;
        companyId = "";
        companyName = "";
        teamId = "";
        teamName = "";
        areaCode = "";
        areaName = "";
        areaIndex = -1;
        fleetCode = "";
        sessionToken = null;
        carType = "";
        carCategory = "";
        carColor = "";
        carModel = "";
        pushToken = null;
        marqueeText = "";
        adText = "";
        adUrl = "";
        eventText = "";
        // This write is overwritten later in the same method by commissionRate = 0.5.
        commissionRate = 0.0;
        Integer zero = 0;
        unreadCount = 0;
        messageCount = 0;
        locationIntervalMs = 3000;
        heartbeatSeconds = 600;
        baseFare = "0";
        perKmFare = "0";
        perMinFare = "0";
        countdownSeconds = 60;
        fareMultiplier = 1.5;
        creditCardEnabled = 0;
        mobilePayEnabled = 0;
        dispatchActive = false;
        // Each of the three counters is pushed back to 0 through postValue.
        MutableLiveData<Integer> messageLive = messageCountLive;
        if (messageLive != null) {
            messageLive.postValue(zero);
        }
        MutableLiveData<Integer> noticeLive = noticeCountLive;
        if (noticeLive != null) {
            noticeLive.postValue(zero);
        }
        MutableLiveData<Integer> bookingLive = bookingCountLive;
        if (bookingLive != null) {
            bookingLive.postValue(zero);
        }
        lastMessageId = "";
        locationReady = false;
        latValue = 0.0;
        lngValue = 0.0;
        useMapOffset = false;
        mapLat = 0.0;
        mapLng = 0.0;
        mqttTopic = "";
        mqttReconnecting = false;
        mqttKeepAlive = 5;
        mqttConnected = false;
        mqttSubscribed = false;
        mqttRetry = 0;
        mqttErrorCount = 0;
        loggedIn = false;
        showGuide = true;
        workState = -5;
        loginStatus = -5;
        // The int changes at once, but postValue delivers the LiveData value on the main thread
        // later, so observers can still see the old value for a short while.
        loginStatusData.postValue(-5);
        workStatus = 9;
        workStatusData.postValue(9);
        orderCount = 0;
        lastOrderTime = 0L;
        acceptCount = 0;
        rejectCount = 0;
        cancelCount = 0;
        tripState = 0;
        queueNo = 0;
        queueTotal = 0;
        queueJoined = 0;
        stationId = 0;
        // Lists are cleared in place with clear(), so references held elsewhere see them empty.
        // tripPrefs and the four helpers below are replaced instead.
        orderHistory.clear();
        reportInterval = 8;
        reportCount = 0;
        orderId = null;
        orderNo = null;
        orderStatusText = "";
        passengerName = null;
        passengerPhone = null;
        latitudeText = null;
        longitudeText = null;
        orderType = 0;
        pickupAddress = null;
        passengerCount = 0;
        luggageCount = 0;
        orderTime = 0L;
        orderState = 0;
        payType = 0;
        orderConfirmed = false;
        acceptTime = 0L;
        fare = 0;
        dropoffAddress = null;
        tripDistance = 0;
        tripDuration = 0;
        remark = null;
        memo = "";
        reservationFlag = 0;
        petFlag = 0;
        wheelchairFlag = 0;
        englishFlag = 0;
        babySeatFlag = 0;
        orderJson = null;
        orderExtra = null;
        tipAmount = 0;
        discountAmount = 0;
        tollAmount = 0;
        parkingFee = 0;
        extraFee = 0;
        totalAmount = 0;
        paid = false;
        payStatus = 0;
        receiptRequested = false;
        // unreadCount was already zeroed earlier in this method. This second write changes
        // nothing.
        unreadCount = 0;
        bookingEnabled = false;
        // This second assignment is the one that remains, so commissionRate is 0.5 after a reset,
        // while launch leaves it at 0.0.
        commissionRate = 0.5;
        retryCount = 10;
        retryDelay = 10;
        serviceCode = "";
        queueMode = 0;
        // 0 after a reset, where the static block gives 1.
        voiceMode = 0;
        tripPrefs = new TripPrefs();
        selectedIndex = -1;
        connectTimeout = 10000;
        readTimeout = 10000;
        writeTimeout = 10000;
        pingTimeout = 10000;
        maxSpeed = 40;
        meterStatus = 0;
        meterRunning = false;
        meterId = "";
        meterPaired = false;
        meterError = false;
        meterVersion = "";
        meterFare = "0";
        meterDistance = "";
        meterTime = "";
        meterExtra = "";
        noticeTitle = "";
        noticeContent = "";
        noticeTime = "";
        pushHelper = new EstimateResult();
        apiClient = new FareInfo();
        cacheHelper = new DphFare();
        networkHelper = new NetworkHelper();
        dphOrderId = "";
        dphList.clear();
        dphCount = 0;
        messageList.clear();
        // configApplier is reset in place through its own method and gets the application
        // instance.
        configApplier.reset(MainApplication.getInstance());
        noticeList.clear();
        bookingList.clear();
        driverList.clear();
        historyList.clear();
        // Together with lastHandledTime = 0 below, this lets an order id that was handled before
        // the reset be handled again.
        handledOrderIds.clear();
        lastHandledTime = 0L;
        bookList.clear();
        offsetList.clear();
        eventBus.clear();
        bookOrderId = "";
        bookArea = "";
        bookLoaded = false;
        messageLoaded = false;
        currentTrip = null;
        // The static block leaves mqttInfo null, but reset leaves an empty item. After a reset,
        // loadTripInfo(Context) therefore returns that item and does not load the stored values.
        mqttInfo = new MqttInfoItem();
        // The null check guards against pendingActions being null.
        ArrayList actions = AppState.pendingActions;
        if (actions != null) {
            actions.clear();
        }
        dispatchMessage = "";
        // These run last, so the flags are cleared and the main activity, when present, is told
        // that both lists are hidden. Navigation and the meter popup flag are cleared after that.
        hideDphList();
        closeBookList();
        setNavigating(false);
        setMeterPopupShowing(false);
    }

    public static boolean isMobilePayEnabled() {
        return mobilePayEnabled == 1;
    }

    // The map position: the mock one while useMapOffset is set.
    public static double getMapLat() {
        return getLatitude();
    }

    public static double getMapLng() {
        return getLongitude();
    }

    /**
     * Returns the same appFunctions reference as getAppFunctions.
     */
    public static AppFunctions getMqttSession() {
        return appFunctions;
    }

    public static boolean isPopupShowing() {
        return meterPopupShowing;
    }

    public static boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public static void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public static boolean isListPending() {
        return listPending;
    }

    public static void setListPending(boolean pending) {
        listPending = pending;
    }

    // A fetch start records its time, which getFetchTime reports after a failure.
    public static void setFetching(boolean active) {
        // Ending a fetch with false leaves fetchTime at the start of the last fetch. Starting a
        // new one overwrites it.
        fetching = active;
        if (active) {
            fetchTime = System.currentTimeMillis();
        }
    }

    public static long getFetchTime() {
        return fetchTime;
    }

    public static void setPowerOff(boolean off) {
        powerOff = off;
    }

    // The meter is running a fare.
    public static boolean isStatusZero() {
        return workStatus == 0;
    }

    /**
     * Same result as isStateZeroOrEight, that is, workStatus 0 or 8.
     */
    public static boolean isRouteRecording() {
        return isStateZeroOrEight();
    }

    // Connecting (-2) or syncing (-1).
    public static boolean isLoginPending() {
        return loginStatus == -1 || loginStatus == -2;
    }

    // Vacant and waiting for dispatch.
    public static boolean isVacant() {
        // With the launch values, loginStatus -5 and workStatus 9, this is false: workStatus
        // already passes, but loginStatus has to become 0.
        return loginStatus == 0 && isStateOneOrNine();
    }

    // A next order is taken while carrying a passenger (baby mode).
    public static boolean isBooking() {
        // Needs all three conditions together: loginStatus 0, workStatus 0 or 8, and a non-zero
        // loginState.
        return loginStatus == 0 && isStateZeroOrEight() && isAssigned();
    }

    // Baby mode: 1 on request, 2 automatic.
    public static boolean isAssigned() {
        return loginState != 0;
    }

    public static boolean isPartnerMode() {
        return loginState == 1;
    }

    public static boolean isSpecialMode() {
        return loginState == 2;
    }

    public static boolean hasBabySeat() {
        return babyFlag == 1;
    }

    // The auto-answer mode stored as "auto_answer_bid_on".
    public static int getQueueStatus() {
        return queueStatus;
    }

    public static boolean isQuickAccept() {
        return queueStatus == 1;
    }

    public static boolean isAutoAcceptOn() {
        return autoAccept;
    }

    /**
     * Depends only on isVacant. The autoAccept flag is read separately by isAutoAcceptOn.
     */
    public static boolean canAutoAccept() {
        return isVacant();
    }

    // A wake popup obeys the same 3 second gap as other dispatch popups.
    public static boolean isWakeEnabled() {
        return canPopup(System.currentTimeMillis());
    }

    /**
     * Records the current time as the last dispatch click. For example, a reset at 10000 makes
     * canPopup false up to and including 13000 and true from 13001.
     */
    public static void resetWake() {
        setPopupTime(System.currentTimeMillis());
    }

    /**
     * Same result as isPopupShowing, which reads meterPopupShowing.
     */
    public static boolean isPopupBlocked() {
        return isPopupShowing();
    }

    // A dropped dispatch leaves no gap before the next one.
    public static void clearPendingDispatch() {
        // The booking-click time lastBookClick is not touched here, so isAfterDphWindow keeps its
        // own gap.
        lastDispatchClick = 0L;
    }

    public static boolean isModeFlagSet() {
        return modeFlag;
    }

    public static boolean isMarked() {
        return marked;
    }

    public static boolean isSelectedRide() {
        return selectedRide;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Only 0 counts as muted. The launch value of 1 is not muted.
     */
    public static boolean isSoundMuted() {
        return soundMode == 0;
    }

    /**
     * Needs the exact, case-sensitive text "Y". The default "" is false.
     */
    public static boolean isDphMode() {
        return agreeFlag.equals("Y");
    }

    /**
     * Reads the offline field of the current apiClient. A FareInfo that reset() has just created
     * answers with its own initial state.
     */
    public static boolean isOnline() {
        return apiClient != null && !apiClient.offline;
    }

    // listText is the help page endpoint.
    public static boolean hasListText() {
        return !listText.isEmpty();
    }

    public static String getListText() {
        return listText;
    }

    /**
     * Returns the empty string in every case.
     */
    public static String getLogSuffix() {
        return "";
    }
}
