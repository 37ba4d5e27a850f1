/*
 * Holds a flat table of public static final int constants, each marked as a resource identifier,
 * with no methods, no instance state and no required call order. Other code reads these names
 * wherever an identifier is needed. Because each field is a compile-time constant, the Java
 * compiler copies its value into any class that uses it. Changing a value here therefore does not
 * reach already compiled callers until they are recompiled too. Because the values are constant
 * expressions, they can also serve as case labels in switch statements, which ordinary fields
 * cannot.
 */
package com.solnonia.vtlib;

/**
 * Final with no declared constructor, so it cannot be subclassed and only gets the implicit
 * no-argument constructor; every member is static, so an instance holds nothing. Field names are
 * case-sensitive, and several differ only in case but are separate constants with separate values:
 * driverNameTV is 2131296789 while driverNameTv is 2131296790, and the same holds for cycleTV and
 * cycleTv and for documentTypeTV and documentTypeTv. Declaration order is mostly but not strictly
 * value order: expand_activities_button, 2131297089, comes before expandEditHistoryBtn,
 * 2131297087, so code should not infer a value from a field's position in the list.
 */
public final class R$id {

	/** resource identifier */
	public static final int ALT = 2131296256;
	/** resource identifier */
	public static final int BOTTOM_END = 2131296257;
	/** resource identifier */
	public static final int BOTTOM_START = 2131296258;
	/** resource identifier */
	public static final int CTRL = 2131296259;
	/** resource identifier */
	public static final int CancelBtn = 2131296260;
	/** resource identifier */
	public static final int ClocksLL = 2131296261;
	/** resource identifier */
	public static final int CoDriverMarque = 2131296262;
	/** resource identifier */
	public static final int CoDriverMarqueLL = 2131296263;
	/** resource identifier */
	public static final int DrivingRowTitle = 2131296264;
	/** resource identifier */
	public static final int DvirReportWrapper = 2131296265;
	/** resource identifier */
	public static final int FUNCTION = 2131296266;
	/** resource identifier */
	public static final int InputDialogTitle = 2131296267;
	/** resource identifier */
	public static final int InputNoteET = 2131296268;
	/** resource identifier */
	public static final int InputNoteETLL = 2131296269;
	/** resource identifier */
	public static final int LoginLogo = 2131296270;
	/** resource identifier */
	public static final int META = 2131296271;
	/** resource identifier */
	public static final int ManageCoDriversBar = 2131296272;
	/** resource identifier */
	public static final int ManageCoDriversTv = 2131296273;
	/** resource identifier */
	public static final int NO_DEBUG = 2131296274;
	/** resource identifier */
	public static final int NeutralBtn = 2131296275;
	/** resource identifier */
	public static final int OffDutyTitle = 2131296276;
	/** resource identifier */
	public static final int OnDutyNDTitle = 2131296277;
	/** resource identifier */
	public static final int PUandYMNotificationRL = 2131296278;
	/** resource identifier */
	public static final int PositiveBtn = 2131296279;
	/** resource identifier */
	public static final int SHIFT = 2131296280;
	/** resource identifier */
	public static final int SHOW_ALL = 2131296281;
	/** resource identifier */
	public static final int SHOW_PATH = 2131296282;
	/** resource identifier */
	public static final int SHOW_PROGRESS = 2131296283;
	/** resource identifier */
	public static final int SYM = 2131296284;
	/** resource identifier */
	public static final int ShippingNumberLL = 2131296285;
	/** resource identifier */
	public static final int SleeperTitle = 2131296286;
	/** resource identifier */
	public static final int TOP_END = 2131296287;
	/** resource identifier */
	public static final int TOP_START = 2131296288;
	/** resource identifier */
	public static final int WorkShiftEndChangeTV = 2131296289;
	/** resource identifier */
	public static final int accelerate = 2131296290;
	/** resource identifier */
	public static final int acceptBtn = 2131296291;
	/** resource identifier */
	public static final int accessibility_action_clickable_span = 2131296292;
	/** resource identifier */
	public static final int accessibility_custom_action_0 = 2131296293;
	/** resource identifier */
	public static final int accessibility_custom_action_1 = 2131296294;
	/** resource identifier */
	public static final int accessibility_custom_action_10 = 2131296295;
	/** resource identifier */
	public static final int accessibility_custom_action_11 = 2131296296;
	/** resource identifier */
	public static final int accessibility_custom_action_12 = 2131296297;
	/** resource identifier */
	public static final int accessibility_custom_action_13 = 2131296298;
	/** resource identifier */
	public static final int accessibility_custom_action_14 = 2131296299;
	/** resource identifier */
	public static final int accessibility_custom_action_15 = 2131296300;
	/** resource identifier */
	public static final int accessibility_custom_action_16 = 2131296301;
	/** resource identifier */
	public static final int accessibility_custom_action_17 = 2131296302;
	/** resource identifier */
	public static final int accessibility_custom_action_18 = 2131296303;
	/** resource identifier */
	public static final int accessibility_custom_action_19 = 2131296304;
	/** resource identifier */
	public static final int accessibility_custom_action_2 = 2131296305;
	/** resource identifier */
	public static final int accessibility_custom_action_20 = 2131296306;
	/** resource identifier */
	public static final int accessibility_custom_action_21 = 2131296307;
	/** resource identifier */
	public static final int accessibility_custom_action_22 = 2131296308;
	/** resource identifier */
	public static final int accessibility_custom_action_23 = 2131296309;
	/** resource identifier */
	public static final int accessibility_custom_action_24 = 2131296310;
	/** resource identifier */
	public static final int accessibility_custom_action_25 = 2131296311;
	/** resource identifier */
	public static final int accessibility_custom_action_26 = 2131296312;
	/** resource identifier */
	public static final int accessibility_custom_action_27 = 2131296313;
	/** resource identifier */
	public static final int accessibility_custom_action_28 = 2131296314;
	/** resource identifier */
	public static final int accessibility_custom_action_29 = 2131296315;
	/** resource identifier */
	public static final int accessibility_custom_action_3 = 2131296316;
	/** resource identifier */
	public static final int accessibility_custom_action_30 = 2131296317;
	/** resource identifier */
	public static final int accessibility_custom_action_31 = 2131296318;
	/** resource identifier */
	public static final int accessibility_custom_action_4 = 2131296319;
	/** resource identifier */
	public static final int accessibility_custom_action_5 = 2131296320;
	/** resource identifier */
	public static final int accessibility_custom_action_6 = 2131296321;
	/** resource identifier */
	public static final int accessibility_custom_action_7 = 2131296322;
	/** resource identifier */
	public static final int accessibility_custom_action_8 = 2131296323;
	/** resource identifier */
	public static final int accessibility_custom_action_9 = 2131296324;
	/** resource identifier */
	public static final int accountNameEt = 2131296325;
	/** resource identifier */
	public static final int account_container = 2131296326;
	/** resource identifier */
	public static final int account_name = 2131296327;
	/** resource identifier */
	public static final int action0 = 2131296328;
	/** resource identifier */
	public static final int actionButtonWrapper = 2131296329;
	/** resource identifier */
	public static final int actionDown = 2131296330;
	/** resource identifier */
	public static final int actionDownUp = 2131296331;
	/** resource identifier */
	public static final int actionMessageTV = 2131296332;
	/** resource identifier */
	public static final int actionUp = 2131296333;
	/** resource identifier */
	public static final int action_bar = 2131296334;
	/** resource identifier */
	public static final int action_bar_activity_content = 2131296335;
	/** resource identifier */
	public static final int action_bar_container = 2131296336;
	/** resource identifier */
	public static final int action_bar_root = 2131296337;
	/** resource identifier */
	public static final int action_bar_spinner = 2131296338;
	/** resource identifier */
	public static final int action_bar_subtitle = 2131296339;
	/** resource identifier */
	public static final int action_bar_title = 2131296340;
	/** resource identifier */
	public static final int action_container = 2131296341;
	/** resource identifier */
	public static final int action_context_bar = 2131296342;
	/** resource identifier */
	public static final int action_divider = 2131296343;
	/** resource identifier */
	public static final int action_image = 2131296344;
	/** resource identifier */
	public static final int action_menu_divider = 2131296345;
	/** resource identifier */
	public static final int action_menu_presenter = 2131296346;
	/** resource identifier */
	public static final int action_mode_bar = 2131296347;
	/** resource identifier */
	public static final int action_mode_bar_stub = 2131296348;
	/** resource identifier */
	public static final int action_mode_close_button = 2131296349;
	/** resource identifier */
	public static final int action_text = 2131296350;
	/** resource identifier */
	public static final int actions = 2131296351;
	/** resource identifier */
	public static final int activity_chooser_view_content = 2131296352;
	/** resource identifier */
	public static final int add = 2131296353;
	/** resource identifier */
	public static final int addDriverDocumentBtn = 2131296354;
	/** resource identifier */
	public static final int addDvirArea = 2131296355;
	/** resource identifier */
	public static final int addDvirForm = 2131296356;
	/** resource identifier */
	public static final int addDvirPoint = 2131296357;
	/** resource identifier */
	public static final int addExceptionRow = 2131296358;
	/** resource identifier */
	public static final int addExceptionTitle = 2131296359;
	/** resource identifier */
	public static final int addHourOptionsGroup = 2131296360;
	/** resource identifier */
	public static final int addInspectionBT = 2131296361;
	/** resource identifier */
	public static final int addNewEquipmentBtn = 2131296362;
	/** resource identifier */
	public static final int addRemarkCancelBtn = 2131296363;
	/** resource identifier */
	public static final int addRemarkOkBtn = 2131296364;
	/** resource identifier */
	public static final int addShipperNum = 2131296365;
	/** resource identifier */
	public static final int addTrailerButton = 2131296366;
	/** resource identifier */
	public static final int adddvirCommentCancel = 2131296367;
	/** resource identifier */
	public static final int adddvirCommentOk = 2131296368;
	/** resource identifier */
	public static final int addedDrivingHoursRow = 2131296369;
	/** resource identifier */
	public static final int addedDrivingHoursTitle = 2131296370;
	/** resource identifier */
	public static final int addedOffDutyHoursRow = 2131296371;
	/** resource identifier */
	public static final int addedOffDutyHoursTitle = 2131296372;
	/** resource identifier */
	public static final int addedOnDutyHoursRow = 2131296373;
	/** resource identifier */
	public static final int addedOnDutyHoursTitle = 2131296374;
	/** resource identifier */
	public static final int addedSleeperHoursRow = 2131296375;
	/** resource identifier */
	public static final int addedSleeperHoursTitle = 2131296376;
	/** resource identifier */
	public static final int additionalHoursInfoTitle = 2131296377;
	/** resource identifier */
	public static final int additionalHoursLL = 2131296378;
	/** resource identifier */
	public static final int additionalHoursLV = 2131296379;
	/** resource identifier */
	public static final int additionalHoursRecap = 2131296380;
	/** resource identifier */
	public static final int additionalHoursSV = 2131296381;
	/** resource identifier */
	public static final int additionalHoursTitle = 2131296382;
	/** resource identifier */
	public static final int additionalHoursTl = 2131296383;
	/** resource identifier */
	public static final int additionalHoursWrapper = 2131296384;
	/** resource identifier */
	public static final int addressTv = 2131296385;
	/** resource identifier */
	public static final int adjust_height = 2131296386;
	/** resource identifier */
	public static final int adjust_width = 2131296387;
	/** resource identifier */
	public static final int adlHoursAddBtn = 2131296388;
	/** resource identifier */
	public static final int adlHoursCancelBtn = 2131296389;
	/** resource identifier */
	public static final int adlHoursSaveBtn = 2131296390;
	/** resource identifier */
	public static final int adlOkBtn = 2131296391;
	/** resource identifier */
	public static final int alarmSwitch = 2131296392;
	/** resource identifier */
	public static final int alertAssetName = 2131296393;
	/** resource identifier */
	public static final int alertDate = 2131296394;
	/** resource identifier */
	public static final int alertFilterText = 2131296395;
	/** resource identifier */
	public static final int alertTitle = 2131296396;
	/** resource identifier */
	public static final int alertZoneDirection = 2131296397;
	/** resource identifier */
	public static final int alertZoneName = 2131296398;
	/** resource identifier */
	public static final int alert_asset = 2131296399;
	/** resource identifier */
	public static final int alert_date = 2131296400;
	/** resource identifier */
	public static final int alert_direction = 2131296401;
	/** resource identifier */
	public static final int alert_zone = 2131296402;
	/** resource identifier */
	public static final int alignBounds = 2131296403;
	/** resource identifier */
	public static final int alignMargins = 2131296404;
	/** resource identifier */
	public static final int aligned = 2131296405;
	/** resource identifier */
	public static final int allStates = 2131296407;
	/** resource identifier */
	public static final int always = 2131296408;
	/** resource identifier */
	public static final int animateToEnd = 2131296409;
	/** resource identifier */
	public static final int animateToStart = 2131296410;
	/** resource identifier */
	public static final int annotationOneATV = 2131296411;
	/** resource identifier */
	public static final int annotationOneWrapper = 2131296412;
	/** resource identifier */
	public static final int annotationTwoATV = 2131296413;
	/** resource identifier */
	public static final int annotationTwoWrapper = 2131296414;
	/** resource identifier */
	public static final int antiClockwise = 2131296415;
	/** resource identifier */
	public static final int anticipate = 2131296416;
	/** resource identifier */
	public static final int appVersionTV = 2131296417;
	/** resource identifier */
	public static final int arc = 2131296418;
	/** resource identifier */
	public static final int areaListView = 2131296419;
	/** resource identifier */
	public static final int areaListViewWrapper = 2131296420;
	/** resource identifier */
	public static final int areaNameTv = 2131296421;
	/** resource identifier */
	public static final int arrow_leftIB = 2131296422;
	/** resource identifier */
	public static final int arrow_rightIB = 2131296423;
	/** resource identifier */
	public static final int asConfigured = 2131296424;
	/** resource identifier */
	public static final int assetDvirSelectionListView = 2131296425;
	/** resource identifier */
	public static final int assetIdText = 2131296426;
	/** resource identifier */
	public static final int assetName = 2131296427;
	/** resource identifier */
	public static final int assetNameText = 2131296428;
	/** resource identifier */
	public static final int association_asset_spinner = 2131296429;
	/** resource identifier */
	public static final int association_category_spinner = 2131296430;
	/** resource identifier */
	public static final int async = 2131296431;
	/** resource identifier */
	public static final int authenticationCertificationAndDiagnosticsTl = 2131296432;
	/** resource identifier */
	public static final int auto = 2131296433;
	/** resource identifier */
	public static final int autoComplete = 2131296434;
	/** resource identifier */
	public static final int autoCompleteToEnd = 2131296435;
	/** resource identifier */
	public static final int autoCompleteToStart = 2131296436;
	/** resource identifier */
	public static final int barrier = 2131296437;
	/** resource identifier */
	public static final int baseline = 2131296438;
	/** resource identifier */
	public static final int beginning = 2131296440;
	/** resource identifier */
	public static final int bestChoice = 2131296441;
	/** resource identifier */
	public static final int bleSortingOptions = 2131296442;
	/** resource identifier */
	public static final int blocking = 2131296443;
	/** resource identifier */
	public static final int bottom = 2131296444;
	/** resource identifier */
	public static final int bounce = 2131296445;
	/** resource identifier */
	public static final int breakType = 2131296449;
	/** resource identifier */
	public static final int break_arcprogress = 2131296450;
	/** resource identifier */
	public static final int btCertify = 2131296451;
	/** resource identifier */
	public static final int btDeviceMacAddressTv = 2131296452;
	/** resource identifier */
	public static final int btDeviceNameTv = 2131296453;
	/** resource identifier */
	public static final int bt_export = 2131296454;
	/** resource identifier */
	public static final int btnAJB = 2131296455;
	/** resource identifier */
	public static final int btnAddItemFromDialog = 2131296456;
	/** resource identifier */
	public static final int btnAddItemFromList = 2131296457;
	/** resource identifier */
	public static final int btnAddPhotos = 2131296458;
	/** resource identifier */
	public static final int btnAssetArrow = 2131296459;
	/** resource identifier */
	public static final int btnCamera = 2131296460;
	/** resource identifier */
	public static final int btnComments = 2131296461;
	/** resource identifier */
	public static final int btnDLI = 2131296462;
	/** resource identifier */
	public static final int btnDateArrow = 2131296463;
	/** resource identifier */
	public static final int btnDirectionArrow = 2131296464;
	/** resource identifier */
	public static final int btnEditItemName = 2131296465;
	/** resource identifier */
	public static final int btnFinish = 2131296466;
	/** resource identifier */
	public static final int btnISV = 2131296467;
	/** resource identifier */
	public static final int btnIYD = 2131296468;
	/** resource identifier */
	public static final int btnLDS = 2131296469;
	/** resource identifier */
	public static final int btnLastReportArrow = 2131296470;
	/** resource identifier */
	public static final int btnNameArrow = 2131296471;
	/** resource identifier */
	public static final int btnNext = 2131296472;
	/** resource identifier */
	public static final int btnOSV = 2131296473;
	/** resource identifier */
	public static final int btnPOU = 2131296474;
	/** resource identifier */
	public static final int btnPrev = 2131296475;
	/** resource identifier */
	public static final int btnRemoveItem = 2131296476;
	/** resource identifier */
	public static final int btnRetry = 2131296477;
	/** resource identifier */
	public static final int btnSignUp = 2131296478;
	/** resource identifier */
	public static final int btnSwitchEquipment = 2131296479;
	/** resource identifier */
	public static final int btnTJB = 2131296480;
	/** resource identifier */
	public static final int btnTPL = 2131296481;
	/** resource identifier */
	public static final int btnVoiceComment = 2131296482;
	/** resource identifier */
	public static final int btnWSH = 2131296483;
	/** resource identifier */
	public static final int btnZoneArrow = 2131296484;
	/** resource identifier */
	public static final int btnbar = 2131296485;
	/** resource identifier */
	public static final int buttonBar = 2131296486;
	/** resource identifier */
	public static final int buttonContainer = 2131296487;
	/** resource identifier */
	public static final int buttonLayout = 2131296488;
	/** resource identifier */
	public static final int buttonPanel = 2131296489;
	/** resource identifier */
	public static final int buttonWrapper = 2131296490;
	/** resource identifier */
	public static final int buttons = 2131296491;
	/** resource identifier */
	public static final int canOffDutyDeferralMessageToday = 2131296493;
	/** resource identifier */
	public static final int canOffDutyDeferralMessageYesterday = 2131296494;
	/** resource identifier */
	public static final int canOffDutyDeferralTitle = 2131296495;
	/** resource identifier */
	public static final int cancelBtn = 2131296496;
	/** resource identifier */
	public static final int cancelDateBtn = 2131296497;
	/** resource identifier */
	public static final int cancelDeferralBtn = 2131296498;
	/** resource identifier */
	public static final int cancelDialogBtn = 2131296499;
	/** resource identifier */
	public static final int cancelLoginTv = 2131296500;
	/** resource identifier */
	public static final int cancelRequestedDateTimeBtn = 2131296501;
	/** resource identifier */
	public static final int cancel_action = 2131296502;
	/** resource identifier */
	public static final int cancel_button = 2131296503;
	/** resource identifier */
	public static final int capture_button = 2131296504;
	/** resource identifier */
	public static final int capturedVideoDesc_text = 2131296505;
	/** resource identifier */
	public static final int cardHeader = 2131296506;
	/** resource identifier */
	public static final int cargoInspectedBtn = 2131296507;
	/** resource identifier */
	public static final int cargoRow = 2131296508;
	/** resource identifier */
	public static final int carrier = 2131296509;
	/** resource identifier */
	public static final int carrierDotNumberLabel = 2131296510;
	/** resource identifier */
	public static final int carrierDotNumberTv = 2131296511;
	/** resource identifier */
	public static final int carrierHeader = 2131296512;
	/** resource identifier */
	public static final int carrierLabel = 2131296513;
	/** resource identifier */
	public static final int carrierNameTv = 2131296514;
	/** resource identifier */
	public static final int carrierTv = 2131296515;
	/** resource identifier */
	public static final int carryVelocity = 2131296516;
	/** resource identifier */
	public static final int cbException = 2131296517;
	/** resource identifier */
	public static final int cbOffRoad = 2131296518;
	/** resource identifier */
	public static final int cbTollRoad = 2131296519;
	/** resource identifier */
	public static final int cb_all_users = 2131296520;
	/** resource identifier */
	public static final int cb_disconnect_from_vbus = 2131296521;
	/** resource identifier */
	public static final int cb_logout_go_off_duty = 2131296522;
	/** resource identifier */
	public static final int center = 2131296523;
	/** resource identifier */
	public static final int center_vertical = 2131296525;
	/** resource identifier */
	public static final int certificateOfComplianceLL = 2131296526;
	/** resource identifier */
	public static final int certifiedDateTv = 2131296527;
	/** resource identifier */
	public static final int certifiedLabel = 2131296528;
	/** resource identifier */
	public static final int certifiedTv = 2131296529;
	/** resource identifier */
	public static final int certifyBT = 2131296530;
	/** resource identifier */
	public static final int certifyMessageTv = 2131296531;
	/** resource identifier */
	public static final int certifyTV = 2131296532;
	/** resource identifier */
	public static final int chain = 2131296533;
	/** resource identifier */
	public static final int changePasswordBtn = 2131296535;
	/** resource identifier */
	public static final int changePasswordWrapper = 2131296536;
	/** resource identifier */
	public static final int changeSignatureBtn = 2131296537;
	/** resource identifier */
	public static final int changeStatusBtn = 2131296538;
	/** resource identifier */
	public static final int changeStatusCancelBtn = 2131296539;
	/** resource identifier */
	public static final int changeStatusSaveBtn = 2131296540;
	/** resource identifier */
	public static final int changeVehicleCancelBtn = 2131296541;
	/** resource identifier */
	public static final int changeVehicleManageBtn = 2131296542;
	/** resource identifier */
	public static final int changeVehicleSaveBtn = 2131296543;
	/** resource identifier */
	public static final int changeViewBtn = 2131296544;
	/** resource identifier */
	public static final int charsLeftLabel = 2131296545;
	/** resource identifier */
	public static final int charsLeftTv = 2131296546;
	/** resource identifier */
	public static final int checkAllCertifiedLogsBT = 2131296547;
	/** resource identifier */
	public static final int checkbox = 2131296548;
	/** resource identifier */
	public static final int checked = 2131296549;
	/** resource identifier */
	public static final int childHeaderLL = 2131296550;
	/** resource identifier */
	public static final int chip = 2131296551;
	/** resource identifier */
	public static final int chip1 = 2131296552;
	/** resource identifier */
	public static final int chip2 = 2131296553;
	/** resource identifier */
	public static final int chip3 = 2131296554;
	/** resource identifier */
	public static final int chipGroupCoDrivers = 2131296555;
	/** resource identifier */
	public static final int chipGroupExceptions = 2131296556;
	/** resource identifier */
	public static final int chip_group = 2131296557;
	/** resource identifier */
	public static final int chronometer = 2131296558;
	/** resource identifier */
	public static final int circle_center = 2131296559;
	/** resource identifier */
	public static final int cityET = 2131296560;
	/** resource identifier */
	public static final int cityLabel = 2131296561;
	/** resource identifier */
	public static final int clear_text = 2131296562;
	/** resource identifier */
	public static final int clocksLayout = 2131296565;
	/** resource identifier */
	public static final int clockwise = 2131296566;
	/** resource identifier */
	public static final int closeBtn = 2131296567;
	/** resource identifier */
	public static final int closest = 2131296568;
	/** resource identifier */
	public static final int coDriverId = 2131296569;
	/** resource identifier */
	public static final int coDriverIdHeader = 2131296570;
	/** resource identifier */
	public static final int coDriverIdTv = 2131296571;
	/** resource identifier */
	public static final int coDriverListNameTV = 2131296572;
	/** resource identifier */
	public static final int coDriverLogsBtn = 2131296573;
	/** resource identifier */
	public static final int coDriverName = 2131296574;
	/** resource identifier */
	public static final int coDriverNameHeader = 2131296575;
	/** resource identifier */
	public static final int coDriverNameTv = 2131296576;
	/** resource identifier */
	public static final int coDriversLV = 2131296577;
	/** resource identifier */
	public static final int codeColumn = 2131296578;
	/** resource identifier */
	public static final int coil_request_manager = 2131296579;
	/** resource identifier */
	public static final int collapseActionView = 2131296580;
	/** resource identifier */
	public static final int collapseEditHistoryBtn = 2131296581;
	/** resource identifier */
	public static final int color_picker = 2131296582;
	/** resource identifier */
	public static final int color_picker_checkmark = 2131296583;
	/** resource identifier */
	public static final int color_picker_swatch = 2131296584;
	/** resource identifier */
	public static final int column = 2131296585;
	/** resource identifier */
	public static final int columnTitleTv = 2131296586;
	/** resource identifier */
	public static final int column_reverse = 2131296587;
	/** resource identifier */
	public static final int commaHintTv = 2131296588;
	/** resource identifier */
	public static final int commentDialogTitle = 2131296589;
	/** resource identifier */
	public static final int commentEt = 2131296590;
	/** resource identifier */
	public static final int commentRemarkAnnotationTl = 2131296591;
	/** resource identifier */
	public static final int commentTv = 2131296592;
	/** resource identifier */
	public static final int commentTvHeader = 2131296593;
	/** resource identifier */
	public static final int commentWrapper = 2131296594;
	/** resource identifier */
	public static final int completeFieldContainer = 2131296595;
	/** resource identifier */
	public static final int conditionSatisfactory = 2131296596;
	/** resource identifier */
	public static final int conditionTV = 2131296597;
	/** resource identifier */
	public static final int conditionUnsatisfactory = 2131296598;
	/** resource identifier */
	public static final int confirmPasswordET = 2131296599;
	/** resource identifier */
	public static final int confirm_button = 2131296600;
	/** resource identifier */
	public static final int confirmationDialogCheckbox = 2131296601;
	/** resource identifier */
	public static final int connectBtn = 2131296602;
	/** resource identifier */
	public static final int connectingCheck = 2131296603;
	/** resource identifier */
	public static final int connectingPB = 2131296604;
	/** resource identifier */
	public static final int connectingTV = 2131296605;
	/** resource identifier */
	public static final int consecutiveHoursTV = 2131296606;
	/** resource identifier */
	public static final int constraint = 2131296607;
	/** resource identifier */
	public static final int contactSummaryTv = 2131296608;
	/** resource identifier */
	public static final int container = 2131296609;
	/** resource identifier */
	public static final int containerLL = 2131296610;
	/** resource identifier */
	public static final int container_account_progress = 2131296611;
	/** resource identifier */
	public static final int container_object_progress = 2131296612;
	/** resource identifier */
	public static final int content = 2131296613;
	/** resource identifier */
	public static final int contentPanel = 2131296614;
	/** resource identifier */
	public static final int contentView = 2131296615;
	/** resource identifier */
	public static final int contiguous = 2131296616;
	/** resource identifier */
	public static final int continuousCapture_afl = 2131296617;
	/** resource identifier */
	public static final int continuousCapture_surfaceView = 2131296618;
	/** resource identifier */
	public static final int continuousVelocity = 2131296619;
	/** resource identifier */
	public static final int coordinator = 2131296620;
	/** resource identifier */
	public static final int copyrightTV = 2131296621;
	/** resource identifier */
	public static final int cos = 2131296622;
	/** resource identifier */
	public static final int costET = 2131296623;
	/** resource identifier */
	public static final int counterWrapper = 2131296624;
	/** resource identifier */
	public static final int counterclockwise = 2131296625;
	/** resource identifier */
	public static final int countryCanRb = 2131296626;
	/** resource identifier */
	public static final int countryFlag = 2131296627;
	/** resource identifier */
	public static final int countryFlagIV = 2131296628;
	/** resource identifier */
	public static final int countryLang = 2131296629;
	/** resource identifier */
	public static final int countryMexRb = 2131296630;
	/** resource identifier */
	public static final int countryRadioGroup = 2131296631;
	/** resource identifier */
	public static final int countryUsaRb = 2131296632;
	/** resource identifier */
	public static final int currentDayBarView = 2131296633;
	/** resource identifier */
	public static final int currentDriverTV = 2131296634;
	/** resource identifier */
	public static final int currentEngineHoursTv = 2131296635;
	/** resource identifier */
	public static final int currentEngineHoursTvHeader = 2131296636;
	/** resource identifier */
	public static final int currentFolderPathTV = 2131296637;
	/** resource identifier */
	public static final int currentLocationTv = 2131296638;
	/** resource identifier */
	public static final int currentLocationTvHeader = 2131296639;
	/** resource identifier */
	public static final int currentLocationWrapper = 2131296640;
	/** resource identifier */
	public static final int currentPasswordET = 2131296641;
	/** resource identifier */
	public static final int currentState = 2131296642;
	/** resource identifier */
	public static final int custom = 2131296643;
	/** resource identifier */
	public static final int customMessageBtn = 2131296644;
	/** resource identifier */
	public static final int customMessageEt = 2131296645;
	/** resource identifier */
	public static final int customPanel = 2131296646;
	/** resource identifier */
	public static final int cut = 2131296647;
	/** resource identifier */
	public static final int cycleAndDeferralWrapper = 2131296648;
	/** resource identifier */
	public static final int cycleHoursTv = 2131296649;
	/** resource identifier */
	public static final int cycleHoursTvHeader = 2131296650;
	/** resource identifier */
	public static final int cycleHoursWrapper = 2131296651;
	/** resource identifier */
	public static final int cycleOperatingZoneDeferralTl = 2131296652;
	/** resource identifier */
	public static final int cycleRemainingHoursTv = 2131296653;
	/** resource identifier */
	public static final int cycleRemainingHoursTvHeader = 2131296654;
	/** resource identifier */
	public static final int cycleTV = 2131296655;
	/** resource identifier */
	public static final int cycleTv = 2131296656;
	/** resource identifier */
	public static final int cycleTvHeader = 2131296657;
	/** resource identifier */
	public static final int cycleWrapper = 2131296658;
	/** resource identifier */
	public static final int cycle_arcprogress = 2131296659;
	/** resource identifier */
	public static final int dailyFileCommentTv = 2131296660;
	/** resource identifier */
	public static final int dailyGridChartWrapper = 2131296661;
	/** resource identifier */
	public static final int dailyHistoryListWrapper = 2131296662;
	/** resource identifier */
	public static final int dailyLogHeaderWrapper = 2131296663;
	/** resource identifier */
	public static final int dailyLogsCounterHeaderRL = 2131296664;
	/** resource identifier */
	public static final int dailyRecapOkbtn = 2131296665;
	/** resource identifier */
	public static final int dark = 2131296666;
	/** resource identifier */
	public static final int dataDiagnosticIndicators = 2131296667;
	/** resource identifier */
	public static final int dataDiagnosticIndicatorsHeader = 2131296668;
	/** resource identifier */
	public static final int dataDiagnosticIndicatorsTv = 2131296669;
	/** resource identifier */
	public static final int dataDiagnosticIndicatorsWrapper = 2131296670;
	/** resource identifier */
	public static final int dataTransferBtn = 2131296671;
	/** resource identifier */
	public static final int dataTransferWrapper = 2131296672;
	/** resource identifier */
	public static final int dateAndTimeTv = 2131296673;
	/** resource identifier */
	public static final int dateAndTimeTvHeader = 2131296674;
	/** resource identifier */
	public static final int dateColumn = 2131296675;
	/** resource identifier */
	public static final int dateInspectedTv = 2131296676;
	/** resource identifier */
	public static final int datePicker = 2131296677;
	/** resource identifier */
	public static final int datePicker1 = 2131296678;
	/** resource identifier */
	public static final int datePicker2 = 2131296679;
	/** resource identifier */
	public static final int dateRow = 2131296680;
	/** resource identifier */
	public static final int dateTimeET = 2131296681;
	/** resource identifier */
	public static final int dateTimeLabel = 2131296682;
	/** resource identifier */
	public static final int date_picker_actions = 2131296683;
	/** resource identifier */
	public static final int debugCmdAlkonStateChangeBtn = 2131296684;
	/** resource identifier */
	public static final int debugVbusDeviceBtn = 2131296685;
	/** resource identifier */
	public static final int debugging_preferences = 2131296686;
	/** resource identifier */
	public static final int decelerate = 2131296687;
	/** resource identifier */
	public static final int decelerateAndComplete = 2131296688;
	/** resource identifier */
	public static final int declineBtn = 2131296689;
	/** resource identifier */
	public static final int decor_content_parent = 2131296690;
	/** resource identifier */
	public static final int default_activity_button = 2131296691;
	/** resource identifier */
	public static final int defectsCorrected = 2131296692;
	/** resource identifier */
	public static final int deleteAllEventsBtn = 2131296693;
	/** resource identifier */
	public static final int deleteDvirArea = 2131296694;
	/** resource identifier */
	public static final int deleteDvirForm = 2131296695;
	/** resource identifier */
	public static final int deleteDvirPoint = 2131296696;
	/** resource identifier */
	public static final int deleteEquipmentBtn = 2131296697;
	/** resource identifier */
	public static final int deleteEventsBtn = 2131296698;
	/** resource identifier */
	public static final int deleteTrailerButton = 2131296699;
	/** resource identifier */
	public static final int deltaRelative = 2131296700;
	/** resource identifier */
	public static final int descColumn = 2131296702;
	/** resource identifier */
	public static final int design_bottom_sheet = 2131296703;
	/** resource identifier */
	public static final int design_menu_item_action_area = 2131296704;
	/** resource identifier */
	public static final int design_menu_item_action_area_stub = 2131296705;
	/** resource identifier */
	public static final int design_menu_item_text = 2131296706;
	/** resource identifier */
	public static final int design_navigation_view = 2131296707;
	/** resource identifier */
	public static final int dialogActivityTitle = 2131296708;
	/** resource identifier */
	public static final int dialogCancel = 2131296709;
	/** resource identifier */
	public static final int dialogSave = 2131296710;
	/** resource identifier */
	public static final int dialogTitle = 2131296711;
	/** resource identifier */
	public static final int dialog_button = 2131296712;
	/** resource identifier */
	public static final int disableBtn = 2131296715;
	/** resource identifier */
	public static final int disableHome = 2131296716;
	/** resource identifier */
	public static final int disconnectVBUSDevice = 2131296720;
	/** resource identifier */
	public static final int disjoint = 2131296721;
	/** resource identifier */
	public static final int displayDateBtn = 2131296722;
	/** resource identifier */
	public static final int displayStreetAddressRow = 2131296723;
	/** resource identifier */
	public static final int displayStreetAddressSwitch = 2131296724;
	/** resource identifier */
	public static final int displayTimeDataRow = 2131296725;
	/** resource identifier */
	public static final int displayTimeWithSecondsSwitch = 2131296726;
	/** resource identifier */
	public static final int distSinceLastGpsFixET = 2131296727;
	/** resource identifier */
	public static final int distanceET = 2131296728;
	/** resource identifier */
	public static final int distanceLabel = 2131296729;
	/** resource identifier */
	public static final int distanceTV = 2131296730;
	/** resource identifier */
	public static final int distanceToday = 2131296731;
	/** resource identifier */
	public static final int distanceTodayHeader = 2131296732;
	/** resource identifier */
	public static final int distanceWrapper = 2131296733;
	/** resource identifier */
	public static final int documentActionDeleteBtn = 2131296734;
	/** resource identifier */
	public static final int documentActionEditBtn = 2131296735;
	/** resource identifier */
	public static final int documentCancelBtn = 2131296736;
	/** resource identifier */
	public static final int documentDateTv = 2131296737;
	/** resource identifier */
	public static final int documentDeleteBtn = 2131296738;
	/** resource identifier */
	public static final int documentDriverNameTv = 2131296739;
	/** resource identifier */
	public static final int documentIV = 2131296740;
	/** resource identifier */
	public static final int documentImageIV = 2131296741;
	/** resource identifier */
	public static final int documentImageIv = 2131296742;
	/** resource identifier */
	public static final int documentNoteTv = 2131296743;
	/** resource identifier */
	public static final int documentReferenceNumberTv = 2131296744;
	/** resource identifier */
	public static final int documentTypeSpinner = 2131296745;
	/** resource identifier */
	public static final int documentTypeTV = 2131296746;
	/** resource identifier */
	public static final int documentTypeTv = 2131296747;
	/** resource identifier */
	public static final int documentTypeViewGroup = 2131296748;
	/** resource identifier */
	public static final int documenteDateTV = 2131296749;
	/** resource identifier */
	public static final int dontShowAgainCb = 2131296750;
	/** resource identifier */
	public static final int down = 2131296751;
	/** resource identifier */
	public static final int dragAnticlockwise = 2131296752;
	/** resource identifier */
	public static final int dragClockwise = 2131296753;
	/** resource identifier */
	public static final int dragDown = 2131296754;
	/** resource identifier */
	public static final int dragEnd = 2131296755;
	/** resource identifier */
	public static final int dragLeft = 2131296756;
	/** resource identifier */
	public static final int dragRight = 2131296757;
	/** resource identifier */
	public static final int dragStart = 2131296758;
	/** resource identifier */
	public static final int dragUp = 2131296759;
	/** resource identifier */
	public static final int drawer_icon = 2131296760;
	/** resource identifier */
	public static final int drawer_layout = 2131296761;
	/** resource identifier */
	public static final int drawer_title = 2131296762;
	/** resource identifier */
	public static final int drive_arcprogress = 2131296763;
	/** resource identifier */
	public static final int driverAdhocPointFeedbackIv = 2131296764;
	/** resource identifier */
	public static final int driverAuthCancelBtn = 2131296765;
	/** resource identifier */
	public static final int driverAuthOkBtn = 2131296766;
	/** resource identifier */
	public static final int driverAuthTitle = 2131296767;
	/** resource identifier */
	public static final int driverButtonBar = 2131296768;
	/** resource identifier */
	public static final int driverCommentCard = 2131296769;
	/** resource identifier */
	public static final int driverCommentIssue = 2131296770;
	/** resource identifier */
	public static final int driverGeneralCommentCard = 2131296771;
	/** resource identifier */
	public static final int driverHistoryList = 2131296772;
	/** resource identifier */
	public static final int driverId = 2131296773;
	/** resource identifier */
	public static final int driverIdHeader = 2131296774;
	/** resource identifier */
	public static final int driverIdTv = 2131296775;
	/** resource identifier */
	public static final int driverImageIV = 2131296776;
	/** resource identifier */
	public static final int driverImageIV2 = 2131296777;
	/** resource identifier */
	public static final int driverImageIV3 = 2131296778;
	/** resource identifier */
	public static final int driverInfoWrapper = 2131296779;
	/** resource identifier */
	public static final int driverLabel = 2131296780;
	/** resource identifier */
	public static final int driverLicenseNumber = 2131296781;
	/** resource identifier */
	public static final int driverLicenseNumberHeader = 2131296782;
	/** resource identifier */
	public static final int driverLicenseNumberTv = 2131296783;
	/** resource identifier */
	public static final int driverLicenseState = 2131296784;
	/** resource identifier */
	public static final int driverLicenseStateTv = 2131296785;
	/** resource identifier */
	public static final int driverLogTitle = 2131296786;
	/** resource identifier */
	public static final int driverName = 2131296787;
	/** resource identifier */
	public static final int driverNameHeader = 2131296788;
	/** resource identifier */
	public static final int driverNameTV = 2131296789;
	/** resource identifier */
	public static final int driverNameTv = 2131296790;
	/** resource identifier */
	public static final int driverOptionRemarkLocationEt = 2131296791;
	/** resource identifier */
	public static final int driverOptionRemarkTextEt = 2131296792;
	/** resource identifier */
	public static final int driverPostTripPointFeedbackIv = 2131296793;
	/** resource identifier */
	public static final int driverPreTripPointFeedbackIv = 2131296794;
	/** resource identifier */
	public static final int driverRemarks = 2131296795;
	/** resource identifier */
	public static final int driverRulesTitleRow = 2131296796;
	/** resource identifier */
	public static final int driverSigEditBtn = 2131296797;
	/** resource identifier */
	public static final int driverSignatureDateTV = 2131296798;
	/** resource identifier */
	public static final int driverSignatureIv = 2131296799;
	/** resource identifier */
	public static final int driverSpinner = 2131296800;
	/** resource identifier */
	public static final int driverStatus = 2131296801;
	/** resource identifier */
	public static final int driverTv = 2131296802;
	/** resource identifier */
	public static final int drivingDurationChangeTV = 2131296803;
	/** resource identifier */
	public static final int drivingDurationTV = 2131296804;
	/** resource identifier */
	public static final int drivingEventCv = 2131296805;
	/** resource identifier */
	public static final int drivingLL = 2131296806;
	/** resource identifier */
	public static final int dropdown_menu = 2131296807;
	/** resource identifier */
	public static final int dummyViewToAddSpace = 2131296808;
	/** resource identifier */
	public static final int durationWrapper = 2131296809;
	/** resource identifier */
	public static final int dutyStatusIconIV = 2131296810;
	/** resource identifier */
	public static final int dutyStatusLL = 2131296811;
	/** resource identifier */
	public static final int dutyStatusTV = 2131296812;
	/** resource identifier */
	public static final int duty_arcprogress = 2131296813;
	/** resource identifier */
	public static final int dvOptionCargoTypeSp = 2131296814;
	/** resource identifier */
	public static final int dvOptionCoDriverEt = 2131296815;
	/** resource identifier */
	public static final int dvOptionCycleTypeSp = 2131296816;
	/** resource identifier */
	public static final int dvOptionRulesLl = 2131296817;
	/** resource identifier */
	public static final int dvOptionStartHourOfDay = 2131296818;
	/** resource identifier */
	public static final int dvirAddCommentPhotoWrapper = 2131296819;
	/** resource identifier */
	public static final int dvirAreaFinishBtn = 2131296820;
	/** resource identifier */
	public static final int dvirAreaName = 2131296821;
	/** resource identifier */
	public static final int dvirAreaSearchBar = 2131296822;
	/** resource identifier */
	public static final int dvirAreaWrapper = 2131296823;
	/** resource identifier */
	public static final int dvirBtn = 2131296824;
	/** resource identifier */
	public static final int dvirCertifyMessage = 2131296825;
	/** resource identifier */
	public static final int dvirCertifyWrapper = 2131296826;
	/** resource identifier */
	public static final int dvirCondition = 2131296827;
	/** resource identifier */
	public static final int dvirConditionSatisfactoryIv = 2131296828;
	/** resource identifier */
	public static final int dvirConditionUnsatisfactoryIv = 2131296829;
	/** resource identifier */
	public static final int dvirDefectsCorrectedIv = 2131296830;
	/** resource identifier */
	public static final int dvirDriverSigLL = 2131296831;
	/** resource identifier */
	public static final int dvirFormAreaListFragment = 2131296832;
	/** resource identifier */
	public static final int dvirFormName = 2131296833;
	/** resource identifier */
	public static final int dvirFormNameWrapper = 2131296834;
	/** resource identifier */
	public static final int dvirFormSpinner = 2131296835;
	/** resource identifier */
	public static final int dvirFormsLoadingTv = 2131296836;
	/** resource identifier */
	public static final int dvirHistoryBtn = 2131296837;
	/** resource identifier */
	public static final int dvirImageDivider = 2131296838;
	/** resource identifier */
	public static final int dvirImageView = 2131296839;
	/** resource identifier */
	public static final int dvirInspectionSearchWrapper = 2131296840;
	/** resource identifier */
	public static final int dvirMechanicSigLL = 2131296841;
	/** resource identifier */
	public static final int dvirNoDefectFoundIv = 2131296842;
	/** resource identifier */
	public static final int dvirNoImageLegend = 2131296843;
	/** resource identifier */
	public static final int dvirNumberTv = 2131296844;
	/** resource identifier */
	public static final int dvirPointCommentEt = 2131296845;
	/** resource identifier */
	public static final int dvirPointElapsedTimeLL = 2131296846;
	/** resource identifier */
	public static final int dvirPointElapsedTimeTV = 2131296847;
	/** resource identifier */
	public static final int dvirPointName = 2131296848;
	/** resource identifier */
	public static final int dvirPointNameTv = 2131296849;
	/** resource identifier */
	public static final int dvirPointPhoto = 2131296850;
	/** resource identifier */
	public static final int dvirRemarkLabel = 2131296851;
	/** resource identifier */
	public static final int dvirRepairStatus = 2131296852;
	/** resource identifier */
	public static final int dvirReportBtn = 2131296853;
	/** resource identifier */
	public static final int dvirReportTextDesc = 2131296854;
	/** resource identifier */
	public static final int dvirReviewingDriverSigLL = 2131296855;
	/** resource identifier */
	public static final int dvirSelectInspTypeFL = 2131296856;
	/** resource identifier */
	public static final int dvirSignatureDateTv = 2131296857;
	/** resource identifier */
	public static final int dvirSignatureIv = 2131296858;
	/** resource identifier */
	public static final int dvirSubHeading = 2131296859;
	/** resource identifier */
	public static final int dvirUpdates = 2131296860;
	/** resource identifier */
	public static final int easeIn = 2131296861;
	/** resource identifier */
	public static final int easeInOut = 2131296862;
	/** resource identifier */
	public static final int easeOut = 2131296863;
	/** resource identifier */
	public static final int east = 2131296864;
	/** resource identifier */
	public static final int editCycleResetBtn = 2131296865;
	/** resource identifier */
	public static final int editDateET = 2131296866;
	/** resource identifier */
	public static final int editDateWrapper = 2131296867;
	/** resource identifier */
	public static final int editDriverLogFormBtn = 2131296868;
	/** resource identifier */
	public static final int editDvirArea = 2131296869;
	/** resource identifier */
	public static final int editDvirForm = 2131296870;
	/** resource identifier */
	public static final int editDvirPoint = 2131296871;
	/** resource identifier */
	public static final int editEquipmentBtn = 2131296872;
	/** resource identifier */
	public static final int editEvent = 2131296873;
	/** resource identifier */
	public static final int editEventDistanceEt = 2131296874;
	/** resource identifier */
	public static final int editEventLocationEt = 2131296875;
	/** resource identifier */
	public static final int editEventLocationIl = 2131296876;
	/** resource identifier */
	public static final int editEventsBtn = 2131296877;
	/** resource identifier */
	public static final int editEventsOnGridLL = 2131296878;
	/** resource identifier */
	public static final int editHistoryCancelBtn = 2131296879;
	/** resource identifier */
	public static final int editHistoryDeActivateBtn = 2131296880;
	/** resource identifier */
	public static final int editHistoryDeleteBtn = 2131296881;
	/** resource identifier */
	public static final int editHistoryReActivateBtn = 2131296882;
	/** resource identifier */
	public static final int editHistorySaveBtn = 2131296883;
	/** resource identifier */
	public static final int editLogCarrierDotNumberTV = 2131296884;
	/** resource identifier */
	public static final int editLogCarrierIdTV = 2131296885;
	/** resource identifier */
	public static final int editLogDriverTV = 2131296886;
	/** resource identifier */
	public static final int editLogOdometerBeginTV = 2131296887;
	/** resource identifier */
	public static final int editLogOdometerEndTV = 2131296888;
	/** resource identifier */
	public static final int editLogShippingDocsManifestTV = 2131296889;
	/** resource identifier */
	public static final int editLogShippingDocsShipperCommodityTV = 2131296890;
	/** resource identifier */
	public static final int editLogTrailerIdTV = 2131296891;
	/** resource identifier */
	public static final int editLogTruckIdTV = 2131296892;
	/** resource identifier */
	public static final int editOdometerEt = 2131296893;
	/** resource identifier */
	public static final int editOnGridDurationHandleEt = 2131296894;
	/** resource identifier */
	public static final int editOnGridDurationHandleTV = 2131296895;
	/** resource identifier */
	public static final int editOnGridLeftHandleTimeTv = 2131296896;
	/** resource identifier */
	public static final int editOnGridRightHandleTimeTv = 2131296897;
	/** resource identifier */
	public static final int editReasonET = 2131296898;
	/** resource identifier */
	public static final int editReasonFieldWrapper = 2131296899;
	/** resource identifier */
	public static final int editReasonTitle = 2131296900;
	/** resource identifier */
	public static final int edit_query = 2131296901;
	/** resource identifier */
	public static final int elapsedTime = 2131296902;
	/** resource identifier */
	public static final int elastic = 2131296903;
	/** resource identifier */
	public static final int eldAuthenticationTv = 2131296904;
	/** resource identifier */
	public static final int eldAuthenticationTvHeader = 2131296905;
	/** resource identifier */
	public static final int eldAuthenticationWrapper = 2131296906;
	/** resource identifier */
	public static final int eldCertificationTv = 2131296907;
	/** resource identifier */
	public static final int eldCertificationTvHeader = 2131296908;
	/** resource identifier */
	public static final int eldCertificationWrapper = 2131296909;
	/** resource identifier */
	public static final int eldId = 2131296910;
	/** resource identifier */
	public static final int eldIdHeader = 2131296911;
	/** resource identifier */
	public static final int eldIdTv = 2131296912;
	/** resource identifier */
	public static final int eldIdWrapper = 2131296913;
	/** resource identifier */
	public static final int eldMalfunctionIndicators = 2131296914;
	/** resource identifier */
	public static final int eldMalfunctionIndicatorsHeader = 2131296915;
	/** resource identifier */
	public static final int eldMalfunctionIndicatorsTv = 2131296916;
	/** resource identifier */
	public static final int eldMalfunctionIndicatorsWrapper = 2131296917;
	/** resource identifier */
	public static final int eldManufacturer = 2131296918;
	/** resource identifier */
	public static final int eldManufacturerHeader = 2131296919;
	/** resource identifier */
	public static final int eldManufacturerTv = 2131296920;
	/** resource identifier */
	public static final int eldManufacturerWrapper = 2131296921;
	/** resource identifier */
	public static final int email = 2131296922;
	/** resource identifier */
	public static final int emailLL = 2131296923;
	/** resource identifier */
	public static final int emailLogsBtn = 2131296924;
	/** resource identifier */
	public static final int emailLogsLabel = 2131296925;
	/** resource identifier */
	public static final int emailLogsWrapper = 2131296926;
	/** resource identifier */
	public static final int emptyListTV = 2131296927;
	/** resource identifier */
	public static final int end = 2131296928;
	/** resource identifier */
	public static final int endBreakBtn = 2131296929;
	/** resource identifier */
	public static final int endToStart = 2131296930;
	/** resource identifier */
	public static final int end_padder = 2131296931;
	/** resource identifier */
	public static final int engineHrsWrapper = 2131296932;
	/** resource identifier */
	public static final int engineRpmEt = 2131296933;
	/** resource identifier */
	public static final int equipmentIdLabel = 2131296936;
	/** resource identifier */
	public static final int equipmentIdTv = 2131296937;
	/** resource identifier */
	public static final int equipmentLicenseJurisdictionLabel = 2131296938;
	/** resource identifier */
	public static final int equipmentLicenseJurisdictionTv = 2131296939;
	/** resource identifier */
	public static final int equipmentNameEt = 2131296940;
	/** resource identifier */
	public static final int equipmentNameSpinner = 2131296941;
	/** resource identifier */
	public static final int equipmentNameTv = 2131296942;
	/** resource identifier */
	public static final int equipmentTextInputLayout = 2131296943;
	/** resource identifier */
	public static final int equipmentTypeChipGroup = 2131296944;
	/** resource identifier */
	public static final int equipmentTypeTv = 2131296945;
	/** resource identifier */
	public static final int errorDetailsTv = 2131296946;
	/** resource identifier */
	public static final int errorMessage = 2131296947;
	/** resource identifier */
	public static final int errorMessageTv = 2131296948;
	/** resource identifier */
	public static final int errorTypeCv = 2131296949;
	/** resource identifier */
	public static final int errorTypeTv = 2131296950;
	/** resource identifier */
	public static final int etCarrier = 2131296951;
	/** resource identifier */
	public static final int etCarrierDotNumber = 2131296952;
	/** resource identifier */
	public static final int etCode1 = 2131296953;
	/** resource identifier */
	public static final int etCode2 = 2131296954;
	/** resource identifier */
	public static final int etCode3 = 2131296955;
	/** resource identifier */
	public static final int etCode4 = 2131296956;
	/** resource identifier */
	public static final int etCode5 = 2131296957;
	/** resource identifier */
	public static final int etCode6 = 2131296958;
	/** resource identifier */
	public static final int etDriver = 2131296959;
	/** resource identifier */
	public static final int etEmailAddress = 2131296960;
	/** resource identifier */
	public static final int etEmpty1 = 2131296961;
	/** resource identifier */
	public static final int etEmpty2 = 2131296962;
	/** resource identifier */
	public static final int etEmpty3 = 2131296963;
	/** resource identifier */
	public static final int etEmpty4 = 2131296964;
	/** resource identifier */
	public static final int etEmpty5 = 2131296965;
	/** resource identifier */
	public static final int etEmpty6 = 2131296966;
	/** resource identifier */
	public static final int etEmptyTotal = 2131296967;
	/** resource identifier */
	public static final int etExceptionRemarks = 2131296968;
	/** resource identifier */
	public static final int etExceptionRemarksWrapper = 2131296969;
	/** resource identifier */
	public static final int etFirstName = 2131296970;
	/** resource identifier */
	public static final int etFrom1 = 2131296971;
	/** resource identifier */
	public static final int etFrom2 = 2131296972;
	/** resource identifier */
	public static final int etFrom3 = 2131296973;
	/** resource identifier */
	public static final int etFrom4 = 2131296974;
	/** resource identifier */
	public static final int etFrom5 = 2131296975;
	/** resource identifier */
	public static final int etFuel1 = 2131296976;
	/** resource identifier */
	public static final int etFuel2 = 2131296977;
	/** resource identifier */
	public static final int etFuel3 = 2131296978;
	/** resource identifier */
	public static final int etFuel4 = 2131296979;
	/** resource identifier */
	public static final int etFuel5 = 2131296980;
	/** resource identifier */
	public static final int etFuel6 = 2131296981;
	/** resource identifier */
	public static final int etHoursAvailableTomorrow = 2131296982;
	/** resource identifier */
	public static final int etLastName = 2131296983;
	/** resource identifier */
	public static final int etLoaded1 = 2131296984;
	/** resource identifier */
	public static final int etLoaded2 = 2131296985;
	/** resource identifier */
	public static final int etLoaded3 = 2131296986;
	/** resource identifier */
	public static final int etLoaded4 = 2131296987;
	/** resource identifier */
	public static final int etLoaded5 = 2131296988;
	/** resource identifier */
	public static final int etLoaded6 = 2131296989;
	/** resource identifier */
	public static final int etLoadedTotal = 2131296990;
	/** resource identifier */
	public static final int etOnDutyHoursToday = 2131296991;
	/** resource identifier */
	public static final int etOrder1 = 2131296992;
	/** resource identifier */
	public static final int etOrder2 = 2131296993;
	/** resource identifier */
	public static final int etOrder3 = 2131296994;
	/** resource identifier */
	public static final int etOrder4 = 2131296995;
	/** resource identifier */
	public static final int etOrder5 = 2131296996;
	/** resource identifier */
	public static final int etPhoneNum = 2131296997;
	/** resource identifier */
	public static final int etRouted1 = 2131296998;
	/** resource identifier */
	public static final int etRouted2 = 2131296999;
	/** resource identifier */
	public static final int etRouted3 = 2131297000;
	/** resource identifier */
	public static final int etRouted4  = 2131297001;
	/** resource identifier */
	public static final int etRouted5 = 2131297002;
	/** resource identifier */
	public static final int etRouted6 = 2131297003;
	/** resource identifier */
	public static final int etSearchText = 2131297004;
	/** resource identifier */
	public static final int etSecondAmountCollected1 = 2131297005;
	/** resource identifier */
	public static final int etSecondAmountCollected2 = 2131297006;
	/** resource identifier */
	public static final int etSecondAmountCollected3 = 2131297007;
	/** resource identifier */
	public static final int etSecondCollectBilled1 = 2131297008;
	/** resource identifier */
	public static final int etSecondCollectBilled2 = 2131297009;
	/** resource identifier */
	public static final int etSecondCollectBilled3 = 2131297010;
	/** resource identifier */
	public static final int etSecondMailedCollectedFrom1 = 2131297011;
	/** resource identifier */
	public static final int etSecondMailedCollectedFrom2 = 2131297012;
	/** resource identifier */
	public static final int etSecondMailedCollectedFrom3 = 2131297013;
	/** resource identifier */
	public static final int etSecondOrder1 = 2131297014;
	/** resource identifier */
	public static final int etSecondOrder2 = 2131297015;
	/** resource identifier */
	public static final int etSecondOrder3 = 2131297016;
	/** resource identifier */
	public static final int etShippingDocsManifest = 2131297017;
	/** resource identifier */
	public static final int etShippingDocsShipperCommodity = 2131297018;
	/** resource identifier */
	public static final int etState1 = 2131297019;
	/** resource identifier */
	public static final int etState2 = 2131297020;
	/** resource identifier */
	public static final int etState3 = 2131297021;
	/** resource identifier */
	public static final int etState4 = 2131297022;
	/** resource identifier */
	public static final int etState5 = 2131297023;
	/** resource identifier */
	public static final int etState6 = 2131297024;
	/** resource identifier */
	public static final int etTo1 = 2131297025;
	/** resource identifier */
	public static final int etTo2 = 2131297026;
	/** resource identifier */
	public static final int etTo3 = 2131297027;
	/** resource identifier */
	public static final int etTo4 = 2131297028;
	/** resource identifier */
	public static final int etTo5 = 2131297029;
	/** resource identifier */
	public static final int etTotalHoursWithin = 2131297030;
	/** resource identifier */
	public static final int etTrailerName = 2131297031;
	/** resource identifier */
	public static final int etValue = 2131297032;
	/** resource identifier */
	public static final int etVehicleName = 2131297033;
	/** resource identifier */
	public static final int etWeight1 = 2131297034;
	/** resource identifier */
	public static final int etWeight2 = 2131297035;
	/** resource identifier */
	public static final int etWeight3 = 2131297036;
	/** resource identifier */
	public static final int etWeight4 = 2131297037;
	/** resource identifier */
	public static final int etWeight5 = 2131297038;
	/** resource identifier */
	public static final int eventCoDriverNameLL = 2131297039;
	/** resource identifier */
	public static final int eventCoDriverNameTV = 2131297040;
	/** resource identifier */
	public static final int eventDrivingDurationLL = 2131297041;
	/** resource identifier */
	public static final int eventEndTimeLL = 2131297042;
	/** resource identifier */
	public static final int eventEndTimeTV = 2131297043;
	/** resource identifier */
	public static final int eventEquipmentIdLL = 2131297044;
	/** resource identifier */
	public static final int eventEquipmentIdTV = 2131297045;
	/** resource identifier */
	public static final int eventFromChangesTV = 2131297046;
	/** resource identifier */
	public static final int eventFromLL = 2131297047;
	/** resource identifier */
	public static final int eventFromOriginalTV = 2131297048;
	/** resource identifier */
	public static final int eventHeaderLL = 2131297049;
	/** resource identifier */
	public static final int eventLocationFromLL = 2131297050;
	/** resource identifier */
	public static final int eventLocationFromTV = 2131297051;
	/** resource identifier */
	public static final int eventLocationToLL = 2131297052;
	/** resource identifier */
	public static final int eventLocationToTV = 2131297053;
	/** resource identifier */
	public static final int eventNoteChangesTV = 2131297054;
	/** resource identifier */
	public static final int eventNoteLL = 2131297055;
	/** resource identifier */
	public static final int eventNoteOriginalTV = 2131297056;
	/** resource identifier */
	public static final int eventOdometerChangesTV = 2131297057;
	/** resource identifier */
	public static final int eventOdometerLL = 2131297058;
	/** resource identifier */
	public static final int eventOdometerOriginalTV = 2131297059;
	/** resource identifier */
	public static final int eventOffDutyDurationLL = 2131297060;
	/** resource identifier */
	public static final int eventOnDutyDurationLL = 2131297061;
	/** resource identifier */
	public static final int eventReasonChangesTV = 2131297062;
	/** resource identifier */
	public static final int eventReasonLL = 2131297063;
	/** resource identifier */
	public static final int eventReasonOriginalTV = 2131297064;
	/** resource identifier */
	public static final int eventSleeperDurationChangeTV = 2131297065;
	/** resource identifier */
	public static final int eventSleeperDurationLL = 2131297066;
	/** resource identifier */
	public static final int eventStartTimeChangesTV = 2131297067;
	/** resource identifier */
	public static final int eventStartTimeLL = 2131297068;
	/** resource identifier */
	public static final int eventStartTimeOriginalTV = 2131297069;
	/** resource identifier */
	public static final int eventTypeChangesTV = 2131297070;
	/** resource identifier */
	public static final int eventTypeLL = 2131297071;
	/** resource identifier */
	public static final int eventTypeOriginalTV = 2131297072;
	/** resource identifier */
	public static final int eventVehicleMilesLL = 2131297073;
	/** resource identifier */
	public static final int eventVehicleMilesTV = 2131297074;
	/** resource identifier */
	public static final int eventVinLL = 2131297075;
	/** resource identifier */
	public static final int eventVinTV = 2131297076;
	/** resource identifier */
	public static final int eventWorkShifDurationLL = 2131297077;
	/** resource identifier */
	public static final int eventWorkShiftEndLL = 2131297078;
	/** resource identifier */
	public static final int eventWorkShiftStartLL = 2131297079;
	/** resource identifier */
	public static final int event_timeTV = 2131297080;
	/** resource identifier */
	public static final int exceptionCancelBtn = 2131297081;
	/** resource identifier */
	public static final int exceptionOkBtn = 2131297082;
	/** resource identifier */
	public static final int exemptDriverStatus = 2131297083;
	/** resource identifier */
	public static final int exemptDriverStatusHeader = 2131297084;
	/** resource identifier */
	public static final int exemptDriverStatusTv = 2131297085;
	/** resource identifier */
	public static final int expand_activities_button = 2131297089;
	/** resource identifier */
	public static final int expandEditHistoryBtn = 2131297087;
	/** resource identifier */
	public static final int expandIndicatorIcon = 2131297088;
	/** resource identifier */
	public static final int expandableAreaListView = 2131297090;
	/** resource identifier */
	public static final int expandableContent = 2131297091;
	/** resource identifier */
	public static final int expandableErrorLv = 2131297092;
	/** resource identifier */
	public static final int expandableList = 2131297093;
	/** resource identifier */
	public static final int expanded_menu = 2131297094;
	/** resource identifier */
	public static final int fabAnnotateIncorrectDrivingButton = 2131297095;
	/** resource identifier */
	public static final int fabCanDeferOffDutyHoursButton = 2131297096;
	/** resource identifier */
	public static final int fabChangeCurrentDutyButton = 2131297097;
	/** resource identifier */
	public static final int fabCreateDutyButton = 2131297098;
	/** resource identifier */
	public static final int fabExceptionButton = 2131297099;
	/** resource identifier */
	public static final int fabMenu = 2131297100;
	/** resource identifier */
	public static final int fabRemarkButton = 2131297101;
	/** resource identifier */
	public static final int fab_label = 2131297102;
	/** resource identifier */
	public static final int fade = 2131297103;
	/** resource identifier */
	public static final int failPointBtn = 2131297104;
	/** resource identifier */
	public static final int fcm_activity_tv = 2131297105;
	/** resource identifier */
	public static final int fcm_close_btn = 2131297106;
	/** resource identifier */
	public static final int fieldContainer = 2131297107;
	/** resource identifier */
	public static final int fieldName = 2131297108;
	/** resource identifier */
	public static final int fieldValue = 2131297109;
	/** resource identifier */
	public static final int fileCommentET = 2131297110;
	/** resource identifier */
	public static final int fileCommentWrapper = 2131297111;
	/** resource identifier */
	public static final int fill = 2131297112;
	/** resource identifier */
	public static final int filled = 2131297115;
	/** resource identifier */
	public static final int firmwareUpdateAvailBtn = 2131297116;
	/** resource identifier */
	public static final int firmwareVersionEt = 2131297117;
	/** resource identifier */
	public static final int firmwareVersionLL = 2131297118;
	/** resource identifier */
	public static final int firstColumnHeaderLabelTv = 2131297119;
	/** resource identifier */
	public static final int fixed = 2131297121;
	/** resource identifier */
	public static final int flHeader = 2131297122;
	/** resource identifier */
	public static final int flex_end = 2131297123;
	/** resource identifier */
	public static final int flex_start = 2131297124;
	/** resource identifier */
	public static final int flip = 2131297125;
	/** resource identifier */
	public static final int floating = 2131297126;
	/** resource identifier */
	public static final int forever = 2131297127;
	/** resource identifier */
	public static final int forgotPasswordTv = 2131297128;
	/** resource identifier */
	public static final int form = 2131297129;
	/** resource identifier */
	public static final int formNameTv = 2131297130;
	/** resource identifier */
	public static final int fragmentPlaceholder = 2131297131;
	/** resource identifier */
	public static final int fragment_container_view_tag = 2131297132;
	/** resource identifier */
	public static final int frame_container = 2131297133;
	/** resource identifier */
	public static final int fromAddressEt = 2131297134;
	/** resource identifier */
	public static final int fromAddressWrapper = 2131297135;
	/** resource identifier */
	public static final int fromTv = 2131297136;
	/** resource identifier */
	public static final int frost = 2131297137;
	/** resource identifier */
	public static final int fuelReceiptDropdownWrapper = 2131297138;
	/** resource identifier */
	public static final int fuelReceiptNumbersWrapper = 2131297139;
	/** resource identifier */
	public static final int fuelSpinner = 2131297140;
	/** resource identifier */
	public static final int gainOkBtn = 2131297141;
	/** resource identifier */
	public static final int gainTimeDetailsLL = 2131297142;
	/** resource identifier */
	public static final int gainTimeHowMuchTv = 2131297143;
	/** resource identifier */
	public static final int gainTimeNaMessage = 2131297144;
	/** resource identifier */
	public static final int gainTimeWhenTv = 2131297145;
	/** resource identifier */
	public static final int gainTimeWhichTv = 2131297146;
	/** resource identifier */
	public static final int gaintTimeTitle = 2131297147;
	/** resource identifier */
	public static final int generalComment = 2131297148;
	/** resource identifier */
	public static final int generalCommentHeader = 2131297149;
	/** resource identifier */
	public static final int ghost_view = 2131297150;
	/** resource identifier */
	public static final int ghost_view_holder = 2131297151;
	/** resource identifier */
	public static final int gone = 2131297152;
	/** resource identifier */
	public static final int governmentNoticeTV = 2131297153;
	/** resource identifier */
	public static final int gpsSourceSpinner = 2131297154;
	/** resource identifier */
	public static final int gridChart = 2131297157;
	/** resource identifier */
	public static final int gridList = 2131297158;
	/** resource identifier */
	public static final int gridView = 2131297159;
	/** resource identifier */
	public static final int gridViewEditingTableRow = 2131297160;
	/** resource identifier */
	public static final int groupIndicator = 2131297161;
	/** resource identifier */
	public static final int group_divider = 2131297162;
	/** resource identifier */
	public static final int guideline = 2131297165;
	/** resource identifier */
	public static final int hcv = 2131297166;
	/** resource identifier */
	public static final int headerInfoWrapper = 2131297167;
	/** resource identifier */
	public static final int headerMileageLabel = 2131297168;
	/** resource identifier */
	public static final int header_last_report = 2131297169;
	/** resource identifier */
	public static final int header_name = 2131297170;
	/** resource identifier */
	public static final int header_title = 2131297171;
	/** resource identifier */
	public static final int historyBtn = 2131297173;
	/** resource identifier */
	public static final int historyChangeReasonSp = 2131297174;
	/** resource identifier */
	public static final int historyChangeTitle = 2131297175;
	/** resource identifier */
	public static final int historyDurationTv = 2131297176;
	/** resource identifier */
	public static final int historyEditLegendsLL = 2131297177;
	/** resource identifier */
	public static final int historyEngineHoursBorder = 2131297178;
	/** resource identifier */
	public static final int historyEngineHoursTv = 2131297179;
	/** resource identifier */
	public static final int historyEngineHrsHeaderBorder = 2131297180;
	/** resource identifier */
	public static final int historyEngineHrsHeaderTv = 2131297181;
	/** resource identifier */
	public static final int historyEventIndex = 2131297182;
	/** resource identifier */
	public static final int historyEventIndexVertical = 2131297183;
	/** resource identifier */
	public static final int historyEventTimeTv = 2131297184;
	/** resource identifier */
	public static final int historyEventType = 2131297185;
	/** resource identifier */
	public static final int historyListFooter = 2131297186;
	/** resource identifier */
	public static final int historyListHeader = 2131297187;
	/** resource identifier */
	public static final int historyLocationTv = 2131297188;
	/** resource identifier */
	public static final int historyNoteHeaderTv = 2131297189;
	/** resource identifier */
	public static final int historyNoteHeaderVertical = 2131297190;
	/** resource identifier */
	public static final int historyNoteTv = 2131297191;
	/** resource identifier */
	public static final int historyNoteVertical = 2131297192;
	/** resource identifier */
	public static final int historyOdometerKmTv = 2131297193;
	/** resource identifier */
	public static final int historyOdometerLabelTv = 2131297194;
	/** resource identifier */
	public static final int historyOriginHeaderTv = 2131297195;
	/** resource identifier */
	public static final int historyOriginTv = 2131297196;
	/** resource identifier */
	public static final int history_changeSP = 2131297197;
	/** resource identifier */
	public static final int history_change_reasonSP = 2131297198;
	/** resource identifier */
	public static final int home = 2131297199;
	/** resource identifier */
	public static final int homeAsUp = 2131297200;
	/** resource identifier */
	public static final int homeTerminalAddressTv = 2131297201;
	/** resource identifier */
	public static final int homeTerminalAddressTvHeader = 2131297202;
	/** resource identifier */
	public static final int homeTerminalAddressWrapper = 2131297203;
	/** resource identifier */
	public static final int homeTerminalRow = 2131297204;
	/** resource identifier */
	public static final int honorRequest = 2131297205;
	/** resource identifier */
	public static final int horizontal = 2131297206;
	/** resource identifier */
	public static final int horizontalSeparator = 2131297207;
	/** resource identifier */
	public static final int horizontal_only = 2131297208;
	/** resource identifier */
	public static final int hourOfDayRow = 2131297209;
	/** resource identifier */
	public static final int hoursAvailTomorrowLL = 2131297210;
	/** resource identifier */
	public static final int hoursRowLL = 2131297211;
	/** resource identifier */
	public static final int hybrid = 2131297212;
	/** resource identifier */
	public static final int icon = 2131297213;
	/** resource identifier */
	public static final int iconIV = 2131297214;
	/** resource identifier */
	public static final int icon_frame = 2131297215;
	/** resource identifier */
	public static final int icon_group = 2131297216;
	/** resource identifier */
	public static final int icon_only = 2131297217;
	/** resource identifier */
	public static final int ifRoom = 2131297218;
	/** resource identifier */
	public static final int iftaFieldsWrapper = 2131297219;
	/** resource identifier */
	public static final int ignitionSwitch = 2131297220;
	/** resource identifier */
	public static final int ignore = 2131297221;
	/** resource identifier */
	public static final int ignoreRequest = 2131297222;
	/** resource identifier */
	public static final int image = 2131297223;
	/** resource identifier */
	public static final int imageButton = 2131297224;
	/** resource identifier */
	public static final int imageContainer = 2131297225;
	/** resource identifier */
	public static final int imageView = 2131297226;
	/** resource identifier */
	public static final int image_report_message = 2131297227;
	/** resource identifier */
	public static final int immediateStop = 2131297228;
	/** resource identifier */
	public static final int inactiveLegendTv = 2131297229;
	/** resource identifier */
	public static final int included = 2131297230;
	/** resource identifier */
	public static final int info = 2131297231;
	/** resource identifier */
	public static final int infoMessageTv = 2131297232;
	/** resource identifier */
	public static final int initialInspectionDateTV = 2131297233;
	/** resource identifier */
	public static final int initialInspectionDateWrapper = 2131297234;
	/** resource identifier */
	public static final int initialNameTypeTv = 2131297235;
	/** resource identifier */
	public static final int initialPointNote = 2131297236;
	/** resource identifier */
	public static final int inputEt = 2131297237;
	/** resource identifier */
	public static final int inputReasonCancel = 2131297238;
	/** resource identifier */
	public static final int inputReasonConfirm = 2131297239;
	/** resource identifier */
	public static final int inputValidationTv = 2131297240;
	/** resource identifier */
	public static final int inputWrapper = 2131297241;
	/** resource identifier */
	public static final int input_validation = 2131297242;
	/** resource identifier */
	public static final int inspAreaElapsedTimeLL = 2131297243;
	/** resource identifier */
	public static final int inspAreaElapsedTimeTV = 2131297244;
	/** resource identifier */
	public static final int inspDefaultForm = 2131297245;
	/** resource identifier */
	public static final int inspDefaultFormBtn = 2131297246;
	/** resource identifier */
	public static final int inspElapsedTimeTv = 2131297247;
	/** resource identifier */
	public static final int inspFinishSignatureIV = 2131297248;
	/** resource identifier */
	public static final int inspItemsInspectedTv = 2131297249;
	/** resource identifier */
	public static final int inspItemsRemainingContainter = 2131297250;
	/** resource identifier */
	public static final int inspListMissed = 2131297251;
	/** resource identifier */
	public static final int inspListNoneTv = 2131297252;
	/** resource identifier */
	public static final int inspRemainingItemsHeader = 2131297253;
	/** resource identifier */
	public static final int inspSignatureContainer = 2131297254;
	/** resource identifier */
	public static final int inspStartTimeTv = 2131297255;
	/** resource identifier */
	public static final int insp_area_list_area_name = 2131297256;
	/** resource identifier */
	public static final int insp_area_list_remaining = 2131297257;
	/** resource identifier */
	public static final int insp_form_name_separator = 2131297258;
	/** resource identifier */
	public static final int insp_item_list = 2131297259;
	/** resource identifier */
	public static final int insp_pass_all = 2131297260;
	/** resource identifier */
	public static final int insp_unchck_all = 2131297261;
	/** resource identifier */
	public static final int inspectAssetBtn = 2131297262;
	/** resource identifier */
	public static final int inspectNestedScrollViewRoot = 2131297263;
	/** resource identifier */
	public static final int inspectionAreaWrapper = 2131297264;
	/** resource identifier */
	public static final int inspectionCommentTv = 2131297265;
	/** resource identifier */
	public static final int inspectionDateTV = 2131297266;
	/** resource identifier */
	public static final int inspectionDateTv = 2131297267;
	/** resource identifier */
	public static final int inspectionFinishWrapper = 2131297268;
	/** resource identifier */
	public static final int inspectionHeaderLayout = 2131297269;
	/** resource identifier */
	public static final int inspectionListStatus = 2131297270;
	/** resource identifier */
	public static final int inspectionListTime = 2131297271;
	/** resource identifier */
	public static final int inspectionListType = 2131297272;
	/** resource identifier */
	public static final int inspectionLogsLayout = 2131297273;
	/** resource identifier */
	public static final int inspectionOverflowMenuBtn = 2131297274;
	/** resource identifier */
	public static final int inspectionPhotosWrapper = 2131297275;
	/** resource identifier */
	public static final int inspectionResultsCardView = 2131297276;
	/** resource identifier */
	public static final int inspectionResultsHeader = 2131297277;
	/** resource identifier */
	public static final int inspectionTypeSpinner = 2131297278;
	/** resource identifier */
	public static final int inspectionTypeTv = 2131297279;
	/** resource identifier */
	public static final int inspectiorSignatureDesc = 2131297280;
	/** resource identifier */
	public static final int inspectorNameTV = 2131297281;
	/** resource identifier */
	public static final int inspectorNameTv = 2131297282;
	/** resource identifier */
	public static final int inspectorTv = 2131297283;
	/** resource identifier */
	public static final int inspectorTypeSpinner = 2131297284;
	/** resource identifier */
	public static final int invisible = 2131297285;
	/** resource identifier */
	public static final int inward = 2131297286;
	/** resource identifier */
	public static final int issuesFromLastWrapper = 2131297287;
	/** resource identifier */
	public static final int issuesReportedHeader = 2131297288;
	/** resource identifier */
	public static final int issuesWrapperLL = 2131297289;
	/** resource identifier */
	public static final int issuesfromLastHeader = 2131297290;
	/** resource identifier */
	public static final int issuesfromLastLabel = 2131297291;
	/** resource identifier */
	public static final int italic = 2131297292;
	/** resource identifier */
	public static final int itemLayout = 2131297293;
	/** resource identifier */
	public static final int itemNameTv = 2131297294;
	/** resource identifier */
	public static final int item_detail_fragment = 2131297295;
	/** resource identifier */
	public static final int item_touch_helper_previous_elevation = 2131297296;
	/** resource identifier */
	public static final int itemsList = 2131297297;
	/** resource identifier */
	public static final int ivFormThumbnail = 2131297298;
	/** resource identifier */
	public static final int jumpToEnd = 2131297299;
	/** resource identifier */
	public static final int jumpToStart = 2131297300;
	/** resource identifier */
	public static final int label = 2131297301;
	/** resource identifier */
	public static final int labelTV = 2131297302;
	/** resource identifier */
	public static final int labeled = 2131297303;
	/** resource identifier */
	public static final int langSpinner = 2131297304;
	/** resource identifier */
	public static final int lastCompleteDataReceived = 2131297305;
	/** resource identifier */
	public static final int lastDataReceived = 2131297306;
	/** resource identifier */
	public static final int lastDaysColumn = 2131297307;
	/** resource identifier */
	public static final int lastDvirCondition = 2131297308;
	/** resource identifier */
	public static final int lastReportFilterText = 2131297309;
	/** resource identifier */
	public static final int lastReportText = 2131297310;
	/** resource identifier */
	public static final int latitudeET = 2131297311;
	/** resource identifier */
	public static final int latitudeEt = 2131297312;
	/** resource identifier */
	public static final int latlonLL = 2131297313;
	/** resource identifier */
	public static final int layout = 2131297314;
	/** resource identifier */
	public static final int lblInspectionDate = 2131297315;
	/** resource identifier */
	public static final int lblRepairNotes = 2131297316;
	/** resource identifier */
	public static final int lblRepairStatus = 2131297317;
	/** resource identifier */
	public static final int lblSubItemImage = 2131297318;
	/** resource identifier */
	public static final int lblSubItemName = 2131297319;
	/** resource identifier */
	public static final int left = 2131297320;
	/** resource identifier */
	public static final int leftOverConcreteBtn = 2131297321;
	/** resource identifier */
	public static final int leftToRight = 2131297322;
	/** resource identifier */
	public static final int licensePlateACT = 2131297324;
	/** resource identifier */
	public static final int licensePlateEt = 2131297325;
	/** resource identifier */
	public static final int licensePlateLabel = 2131297326;
	/** resource identifier */
	public static final int licensePlateStateLabel = 2131297327;
	/** resource identifier */
	public static final int licensePlateStateSpinner = 2131297328;
	/** resource identifier */
	public static final int licensePlateStateTv = 2131297329;
	/** resource identifier */
	public static final int licensePlateTIL = 2131297330;
	/** resource identifier */
	public static final int licensePlateTv = 2131297331;
	/** resource identifier */
	public static final int light = 2131297332;
	/** resource identifier */
	public static final int line1 = 2131297333;
	/** resource identifier */
	public static final int line3 = 2131297334;
	/** resource identifier */
	public static final int linear = 2131297335;
	/** resource identifier */
	public static final int linearLayout1 = 2131297336;
	/** resource identifier */
	public static final int linearLayout2 = 2131297337;
	/** resource identifier */
	public static final int linear_inspectionListView = 2131297338;
	/** resource identifier */
	public static final int linear_statusListView = 2131297339;
	/** resource identifier */
	public static final int linear_unidStatusListView = 2131297340;
	/** resource identifier */
	public static final int list = 2131297341;
	/** resource identifier */
	public static final int listEmpty = 2131297342;
	/** resource identifier */
	public static final int listMode = 2131297343;
	/** resource identifier */
	public static final int listView = 2131297344;
	/** resource identifier */
	public static final int listViewAcceptBtn = 2131297345;
	/** resource identifier */
	public static final int listViewBeginTimeTV = 2131297346;
	/** resource identifier */
	public static final int listViewCycleResetLL = 2131297347;
	/** resource identifier */
	public static final int listViewDateTV = 2131297348;
	/** resource identifier */
	public static final int listViewDurationTV = 2131297349;
	/** resource identifier */
	public static final int listViewDutyChip = 2131297350;
	/** resource identifier */
	public static final int listViewEventTypeTV = 2131297351;
	/** resource identifier */
	public static final int listViewFromTV = 2131297352;
	/** resource identifier */
	public static final int listViewHeaderLL = 2131297353;
	/** resource identifier */
	public static final int listViewLocationTV = 2131297354;
	/** resource identifier */
	public static final int listViewNonCycleResetLL = 2131297355;
	/** resource identifier */
	public static final int listViewNotesTV = 2131297356;
	/** resource identifier */
	public static final int listViewOdometerTV = 2131297357;
	/** resource identifier */
	public static final int listViewRejectBtn = 2131297358;
	/** resource identifier */
	public static final int listViewRowNumTV = 2131297359;
	/** resource identifier */
	public static final int listViewStartTimeTV = 2131297360;
	/** resource identifier */
	public static final int list_header = 2131297361;
	/** resource identifier */
	public static final int list_item = 2131297362;
	/** resource identifier */
	public static final int list_view_description = 2131297363;
	/** resource identifier */
	public static final int ll70hr8d = 2131297364;
	/** resource identifier */
	public static final int llCoDrivers = 2131297365;
	/** resource identifier */
	public static final int llContainer = 2131297366;
	/** resource identifier */
	public static final int llDVIR = 2131297367;
	/** resource identifier */
	public static final int llExceptions = 2131297368;
	/** resource identifier */
	public static final int llListView = 2131297369;
	/** resource identifier */
	public static final int llRecapCycleReset = 2131297370;
	/** resource identifier */
	public static final int llRepairUpdate = 2131297371;
	/** resource identifier */
	public static final int llRetryWebView = 2131297372;
	/** resource identifier */
	public static final int llTotalHoursWorkPreviousDays = 2131297373;
	/** resource identifier */
	public static final int llViolationsParent = 2131297374;
	/** resource identifier */
	public static final int llViolationsWrapper = 2131297375;
	/** resource identifier */
	public static final int loadingEquipment = 2131297376;
	/** resource identifier */
	public static final int locationET = 2131297377;
	/** resource identifier */
	public static final int locationEt = 2131297378;
	/** resource identifier */
	public static final int locationLabel = 2131297379;
	/** resource identifier */
	public static final int locationTil = 2131297380;
	/** resource identifier */
	public static final int locationTv = 2131297381;
	/** resource identifier */
	public static final int locationWrapper = 2131297382;
	/** resource identifier */
	public static final int lockScreenDutyStatusIcon = 2131297383;
	/** resource identifier */
	public static final int lockScreenStyleRow = 2131297384;
	/** resource identifier */
	public static final int logDateTV = 2131297385;
	/** resource identifier */
	public static final int logFormCancelBtn = 2131297386;
	/** resource identifier */
	public static final int logFormSaveBtn = 2131297387;
	/** resource identifier */
	public static final int loginBtn = 2131297388;
	/** resource identifier */
	public static final int logo = 2131297389;
	/** resource identifier */
	public static final int logoutCoDriver = 2131297390;
	/** resource identifier */
	public static final int logout_ic = 2131297391;
	/** resource identifier */
	public static final int logsBtn = 2131297392;
	/** resource identifier */
	public static final int logsViewLL = 2131297393;
	/** resource identifier */
	public static final int longitudeET = 2131297394;
	/** resource identifier */
	public static final int longitudeEt = 2131297395;
	/** resource identifier */
	public static final int lookingForDeviceCheck = 2131297396;
	/** resource identifier */
	public static final int lookingForDevicePB = 2131297397;
	/** resource identifier */
	public static final int lookingForDeviceTV = 2131297398;
	/** resource identifier */
	public static final int loseConnectionSwitch = 2131297399;
	/** resource identifier */
	public static final int lrCmv = 2131297400;
	/** resource identifier */
	public static final int lrDebugginRowLL = 2131297401;
	/** resource identifier */
	public static final int lrDistSinceGpsFix = 2131297402;
	/** resource identifier */
	public static final int lrDistance = 2131297403;
	/** resource identifier */
	public static final int lrDuration = 2131297404;
	/** resource identifier */
	public static final int lrEditDate = 2131297405;
	/** resource identifier */
	public static final int lrEditTime = 2131297406;
	/** resource identifier */
	public static final int lrListViewNonCycleResetLL = 2131297407;
	/** resource identifier */
	public static final int lrLogAdditionalInfo = 2131297408;
	/** resource identifier */
	public static final int lrLogDate = 2131297409;
	/** resource identifier */
	public static final int lrLogEndTime = 2131297410;
	/** resource identifier */
	public static final int lrLogEngineHours = 2131297411;
	/** resource identifier */
	public static final int lrLogEventType = 2131297412;
	/** resource identifier */
	public static final int lrLogLatitude = 2131297413;
	/** resource identifier */
	public static final int lrLogLocation = 2131297414;
	/** resource identifier */
	public static final int lrLogLongitude = 2131297415;
	/** resource identifier */
	public static final int lrLogNote = 2131297416;
	/** resource identifier */
	public static final int lrLogOdometer = 2131297417;
	/** resource identifier */
	public static final int lrLogOrigin = 2131297418;
	/** resource identifier */
	public static final int lrLogStartTime = 2131297419;
	/** resource identifier */
	public static final int lrLogTime = 2131297420;
	/** resource identifier */
	public static final int lrLogTime2 = 2131297421;
	/** resource identifier */
	public static final int lrRecordStatus = 2131297422;
	/** resource identifier */
	public static final int lrSeqNumber = 2131297423;
	/** resource identifier */
	public static final int lrTotalOffDutyHrs = 2131297424;
	/** resource identifier */
	public static final int lrTotalOnDutyHrs = 2131297425;
	/** resource identifier */
	public static final int lrUsername = 2131297426;
	/** resource identifier */
	public static final int lrWorkShiftEnd = 2131297427;
	/** resource identifier */
	public static final int lrWorkShiftStart = 2131297428;
	/** resource identifier */
	public static final int lvExceptions = 2131297429;
	/** resource identifier */
	public static final int lvForms = 2131297430;
	/** resource identifier */
	public static final int lv_data_usage = 2131297431;
	/** resource identifier */
	public static final int mainCarrierAddressTv = 2131297432;
	/** resource identifier */
	public static final int mainOfficeAddressTv = 2131297433;
	/** resource identifier */
	public static final int malfunctionListTitle = 2131297434;
	/** resource identifier */
	public static final int malfunctionTitleLL = 2131297435;
	/** resource identifier */
	public static final int manageBtn = 2131297436;
	/** resource identifier */
	public static final int manageCoDriverCancelBtn = 2131297437;
	/** resource identifier */
	public static final int manageCoDriverLogonBtn = 2131297438;
	/** resource identifier */
	public static final int manageCoDriverTitle = 2131297439;
	/** resource identifier */
	public static final int manageDvir = 2131297440;
	/** resource identifier */
	public static final int manifestNumberET = 2131297441;
	/** resource identifier */
	public static final int manifestNumberLL = 2131297442;
	/** resource identifier */
	public static final int map = 2131297443;
	/** resource identifier */
	public static final int mapType = 2131297444;
	/** resource identifier */
	public static final int mapType_hybrid = 2131297445;
	/** resource identifier */
	public static final int mapType_normal = 2131297446;
	/** resource identifier */
	public static final int mapType_satellite = 2131297447;
	/** resource identifier */
	public static final int mapType_terrain = 2131297448;
	/** resource identifier */
	public static final int marquee = 2131297449;
	/** resource identifier */
	public static final int masked = 2131297450;
	/** resource identifier */
	public static final int match_constraint = 2131297451;
	/** resource identifier */
	public static final int match_parent = 2131297452;
	/** resource identifier */
	public static final int material_clock_display = 2131297453;
	/** resource identifier */
	public static final int material_clock_face = 2131297454;
	/** resource identifier */
	public static final int material_clock_hand = 2131297455;
	/** resource identifier */
	public static final int material_clock_period_am_button = 2131297456;
	/** resource identifier */
	public static final int material_clock_period_pm_button = 2131297457;
	/** resource identifier */
	public static final int material_clock_period_toggle = 2131297458;
	/** resource identifier */
	public static final int material_hour_text_input = 2131297459;
	/** resource identifier */
	public static final int material_hour_tv = 2131297460;
	/** resource identifier */
	public static final int material_label = 2131297461;
	/** resource identifier */
	public static final int material_minute_text_input = 2131297462;
	/** resource identifier */
	public static final int material_minute_tv = 2131297463;
	/** resource identifier */
	public static final int material_textinput_timepicker = 2131297464;
	/** resource identifier */
	public static final int material_timepicker_cancel_button = 2131297465;
	/** resource identifier */
	public static final int material_timepicker_container = 2131297466;
	/** resource identifier */
	public static final int material_timepicker_edit_text = 2131297467;
	/** resource identifier */
	public static final int material_timepicker_mode_button = 2131297468;
	/** resource identifier */
	public static final int material_timepicker_ok_button = 2131297469;
	/** resource identifier */
	public static final int material_timepicker_view = 2131297470;
	/** resource identifier */
	public static final int material_value_index = 2131297471;
	/** resource identifier */
	public static final int mechanicAdhocPointFeedbackIv = 2131297472;
	/** resource identifier */
	public static final int mechanicCommentCard = 2131297473;
	/** resource identifier */
	public static final int mechanicCommentIssue = 2131297474;
	/** resource identifier */
	public static final int mechanicGeneralCommentCard = 2131297475;
	/** resource identifier */
	public static final int mechanicInspectionDateTV = 2131297476;
	/** resource identifier */
	public static final int mechanicInspectionDateWrapper = 2131297477;
	/** resource identifier */
	public static final int mechanicNameTypeTv = 2131297478;
	/** resource identifier */
	public static final int mechanicPointNote = 2131297479;
	/** resource identifier */
	public static final int mechanicPostTripPointFeedbackIv = 2131297480;
	/** resource identifier */
	public static final int mechanicPreTripPointFeedbackIv = 2131297481;
	/** resource identifier */
	public static final int mechanicRemarks = 2131297482;
	/** resource identifier */
	public static final int media_actions = 2131297483;
	/** resource identifier */
	public static final int menu_assetmap = 2131297484;
	/** resource identifier */
	public static final int menu_diagnostic_indicator = 2131297485;
	/** resource identifier */
	public static final int menu_edit_suggestions = 2131297486;
	/** resource identifier */
	public static final int menu_inspection = 2131297487;
	/** resource identifier */
	public static final int menu_logout = 2131297488;
	/** resource identifier */
	public static final int menu_malfunction_indicator = 2131297489;
	/** resource identifier */
	public static final int menu_my_location = 2131297490;
	/** resource identifier */
	public static final int menu_refresh = 2131297491;
	/** resource identifier */
	public static final int menu_settings = 2131297492;
	/** resource identifier */
	public static final int menu_show_alerts = 2131297493;
	/** resource identifier */
	public static final int menu_show_asset_paths = 2131297494;
	/** resource identifier */
	public static final int menu_show_completed_inspection = 2131297495;
	/** resource identifier */
	public static final int menu_show_way_points = 2131297496;
	/** resource identifier */
	public static final int menu_show_zones = 2131297497;
	/** resource identifier */
	public static final int menu_way_point_arrow = 2131297498;
	/** resource identifier */
	public static final int menu_way_point_diamond = 2131297499;
	/** resource identifier */
	public static final int menu_way_point_flag = 2131297500;
	/** resource identifier */
	public static final int message = 2131297501;
	/** resource identifier */
	public static final int messageDialogMessage = 2131297502;
	/** resource identifier */
	public static final int messageDialogTitle = 2131297503;
	/** resource identifier */
	public static final int messageTv = 2131297504;
	/** resource identifier */
	public static final int mf_code = 2131297505;
	/** resource identifier */
	public static final int mf_date = 2131297506;
	/** resource identifier */
	public static final int mf_description = 2131297507;
	/** resource identifier */
	public static final int mf_time = 2131297508;
	/** resource identifier */
	public static final int middle = 2131297509;
	/** resource identifier */
	public static final int mileage = 2131297510;
	/** resource identifier */
	public static final int mileageElapsedTimeTv = 2131297511;
	/** resource identifier */
	public static final int mileageStartButton = 2131297512;
	/** resource identifier */
	public static final int mileageStopButton = 2131297513;
	/** resource identifier */
	public static final int mileage_recording_no_past_sqlite_trips = 2131297514;
	/** resource identifier */
	public static final int mileage_recording_trip_start_time = 2131297515;
	/** resource identifier */
	public static final int milesDrivenToday = 2131297516;
	/** resource identifier */
	public static final int milesTodayTv = 2131297517;
	/** resource identifier */
	public static final int mini = 2131297518;
	/** resource identifier */
	public static final int missingLocColumn = 2131297519;
	/** resource identifier */
	public static final int missingLocationsBtn = 2131297520;
	/** resource identifier */
	public static final int missingLocationsCancelBtn = 2131297521;
	/** resource identifier */
	public static final int missingLocationsLV = 2131297522;
	/** resource identifier */
	public static final int missingLocationsTV = 2131297523;
	/** resource identifier */
	public static final int month_grid = 2131297524;
	/** resource identifier */
	public static final int month_navigation_bar = 2131297525;
	/** resource identifier */
	public static final int month_navigation_fragment_toggle = 2131297526;
	/** resource identifier */
	public static final int month_navigation_next = 2131297527;
	/** resource identifier */
	public static final int month_navigation_previous = 2131297528;
	/** resource identifier */
	public static final int month_title = 2131297529;
	/** resource identifier */
	public static final int motion_base = 2131297530;
	/** resource identifier */
	public static final int msg = 2131297531;
	/** resource identifier */
	public static final int mtrl_anchor_parent = 2131297532;
	/** resource identifier */
	public static final int mtrl_calendar_day_selector_frame = 2131297533;
	/** resource identifier */
	public static final int mtrl_calendar_days_of_week = 2131297534;
	/** resource identifier */
	public static final int mtrl_calendar_frame = 2131297535;
	/** resource identifier */
	public static final int mtrl_calendar_main_pane = 2131297536;
	/** resource identifier */
	public static final int mtrl_calendar_months = 2131297537;
	/** resource identifier */
	public static final int mtrl_calendar_selection_frame = 2131297538;
	/** resource identifier */
	public static final int mtrl_calendar_text_input_frame = 2131297539;
	/** resource identifier */
	public static final int mtrl_calendar_year_selector_frame = 2131297540;
	/** resource identifier */
	public static final int mtrl_card_checked_layer_id = 2131297541;
	/** resource identifier */
	public static final int mtrl_child_content_container = 2131297542;
	/** resource identifier */
	public static final int mtrl_internal_children_alpha_tag = 2131297543;
	/** resource identifier */
	public static final int mtrl_motion_snapshot_view = 2131297544;
	/** resource identifier */
	public static final int mtrl_picker_fullscreen = 2131297545;
	/** resource identifier */
	public static final int mtrl_picker_header = 2131297546;
	/** resource identifier */
	public static final int mtrl_picker_header_selection_text = 2131297547;
	/** resource identifier */
	public static final int mtrl_picker_header_title_and_selection = 2131297548;
	/** resource identifier */
	public static final int mtrl_picker_header_toggle = 2131297549;
	/** resource identifier */
	public static final int mtrl_picker_text_input_date = 2131297550;
	/** resource identifier */
	public static final int mtrl_picker_text_input_range_end = 2131297551;
	/** resource identifier */
	public static final int mtrl_picker_text_input_range_start = 2131297552;
	/** resource identifier */
	public static final int mtrl_picker_title_text = 2131297553;
	/** resource identifier */
	public static final int mtrl_view_tag_bottom_padding = 2131297554;
	/** resource identifier */
	public static final int multipleLogEmailBTN = 2131297555;
	/** resource identifier */
	public static final int multiply = 2131297556;
	/** resource identifier */
	public static final int naPointBtn = 2131297557;
	/** resource identifier */
	public static final int nameConditionLV = 2131297558;
	/** resource identifier */
	public static final int nameReportedTv = 2131297559;
	/** resource identifier */
	public static final int nameTv = 2131297560;
	/** resource identifier */
	public static final int navigation_bar_item_icon_view = 2131297561;
	/** resource identifier */
	public static final int navigation_bar_item_labels_group = 2131297562;
	/** resource identifier */
	public static final int navigation_bar_item_large_label_view = 2131297563;
	/** resource identifier */
	public static final int navigation_bar_item_small_label_view = 2131297564;
	/** resource identifier */
	public static final int navigation_header_container = 2131297565;
	/** resource identifier */
	public static final int navigation_items = 2131297566;
	/** resource identifier */
	public static final int negativeBtn = 2131297567;
	/** resource identifier */
	public static final int neutralBtn = 2131297568;
	/** resource identifier */
	public static final int never = 2131297569;
	/** resource identifier */
	public static final int neverCompleteToEnd = 2131297570;
	/** resource identifier */
	public static final int neverCompleteToStart = 2131297571;
	/** resource identifier */
	public static final int newAssetBtn = 2131297572;
	/** resource identifier */
	public static final int newPasswordET = 2131297573;
	/** resource identifier */
	public static final int nextCoDriver = 2131297574;
	/** resource identifier */
	public static final int noBtn = 2131297575;
	/** resource identifier */
	public static final int noDefectsFound = 2131297576;
	/** resource identifier */
	public static final int noDefectsFoundChk = 2131297577;
	/** resource identifier */
	public static final int noDvirAreaLegend = 2131297578;
	/** resource identifier */
	public static final int noDvirPointLegend = 2131297579;
	/** resource identifier */
	public static final int noInspections = 2131297580;
	/** resource identifier */
	public static final int noState = 2131297582;
	/** resource identifier */
	public static final int noUpdate = 2131297583;
	/** resource identifier */
	public static final int none = 2131297584;
	/** resource identifier */
	public static final int normal = 2131297585;
	/** resource identifier */
	public static final int north = 2131297586;
	/** resource identifier */
	public static final int noteET = 2131297587;
	/** resource identifier */
	public static final int notedialog = 2131297588;
	/** resource identifier */
	public static final int notificationMessagePCYMTV = 2131297589;
	/** resource identifier */
	public static final int notificationMessageTV = 2131297590;
	/** resource identifier */
	public static final int notification_background = 2131297591;
	/** resource identifier */
	public static final int notification_main_column = 2131297592;
	/** resource identifier */
	public static final int notification_main_column_container = 2131297593;
	/** resource identifier */
	public static final int nowrap = 2131297594;
	/** resource identifier */
	public static final int odoKmEt = 2131297595;
	/** resource identifier */
	public static final int odometerET = 2131297596;
	/** resource identifier */
	public static final int odometerEt = 2131297597;
	/** resource identifier */
	public static final int odometerLabel = 2131297598;
	/** resource identifier */
	public static final int odometerOffsetEt = 2131297599;
	/** resource identifier */
	public static final int odometerOffsetLabel = 2131297600;
	/** resource identifier */
	public static final int odometerReadingTv = 2131297601;
	/** resource identifier */
	public static final int odometerTv = 2131297602;
	/** resource identifier */
	public static final int odometerUnitTv = 2131297603;
	/** resource identifier */
	public static final int odometerValueEt = 2131297604;
	/** resource identifier */
	public static final int odometerWrapper = 2131297605;
	/** resource identifier */
	public static final int off = 2131297606;
	/** resource identifier */
	public static final int offDutyDeferralSpinner = 2131297607;
	/** resource identifier */
	public static final int offDutyDeferralTimeTv = 2131297608;
	/** resource identifier */
	public static final int offDutyDeferralTv = 2131297609;
	/** resource identifier */
	public static final int offDutyDeferralTvHeader = 2131297610;
	/** resource identifier */
	public static final int offDutyDurationChangeTV = 2131297611;
	/** resource identifier */
	public static final int offDutyDurationTV = 2131297612;
	/** resource identifier */
	public static final int offDutyET = 2131297613;
	/** resource identifier */
	public static final int offDutyEventCv = 2131297614;
	/** resource identifier */
	public static final int offDutyLL = 2131297615;
	/** resource identifier */
	public static final int okBtn = 2131297616;
	/** resource identifier */
	public static final int on = 2131297617;
	/** resource identifier */
	public static final int onDrivingET = 2131297618;
	/** resource identifier */
	public static final int onDutyDurationChangeTV = 2131297619;
	/** resource identifier */
	public static final int onDutyDurationTV = 2131297620;
	/** resource identifier */
	public static final int onDutyET = 2131297621;
	/** resource identifier */
	public static final int onDutyEventCv = 2131297622;
	/** resource identifier */
	public static final int onDutyNDLL = 2131297623;
	/** resource identifier */
	public static final int operatingZoneLimitTv = 2131297624;
	/** resource identifier */
	public static final int operatingZoneTv = 2131297625;
	/** resource identifier */
	public static final int operatingZoneTvHeader = 2131297626;
	/** resource identifier */
	public static final int operatingZoneWrapper = 2131297627;
	/** resource identifier */
	public static final int option1Btn = 2131297628;
	/** resource identifier */
	public static final int option2Btn = 2131297629;
	/** resource identifier */
	public static final int optionDesciption = 2131297630;
	/** resource identifier */
	public static final int optionsBtn = 2131297631;
	/** resource identifier */
	public static final int otherAdhocPointFeedbackIv = 2131297632;
	/** resource identifier */
	public static final int otherPostTripPointFeedbackIv = 2131297633;
	/** resource identifier */
	public static final int otherPreTripPointFeedbackIv = 2131297634;
	/** resource identifier */
	public static final int outline = 2131297635;
	/** resource identifier */
	public static final int outward = 2131297636;
	/** resource identifier */
	public static final int overshoot = 2131297637;
	/** resource identifier */
	public static final int packed = 2131297638;
	/** resource identifier */
	public static final int pageCopyright = 2131297639;
	/** resource identifier */
	public static final int pageCounter = 2131297640;
	/** resource identifier */
	public static final int parallax = 2131297641;
	/** resource identifier */
	public static final int parent = 2131297642;
	/** resource identifier */
	public static final int parentPanel = 2131297643;
	/** resource identifier */
	public static final int parentRelative = 2131297644;
	/** resource identifier */
	public static final int parent_matrix = 2131297645;
	/** resource identifier */
	public static final int partnerAppNavigationBtn = 2131297646;
	/** resource identifier */
	public static final int passPointBtn = 2131297647;
	/** resource identifier */
	public static final int passwordEt = 2131297648;
	/** resource identifier */
	public static final int passwordField = 2131297649;
	/** resource identifier */
	public static final int passwordFieldInputLayout = 2131297650;
	/** resource identifier */
	public static final int passwordFieldLabel = 2131297651;
	/** resource identifier */
	public static final int password_toggle = 2131297652;
	/** resource identifier */
	public static final int path = 2131297653;
	/** resource identifier */
	public static final int pathRelative = 2131297654;
	/** resource identifier */
	public static final int pdfLogo = 2131297655;
	/** resource identifier */
	public static final int pdfReportDefaultEmailAddressET = 2131297656;
	/** resource identifier */
	public static final int percent = 2131297658;
	/** resource identifier */
	public static final int periodStartingTime = 2131297659;
	/** resource identifier */
	public static final int periodStartingTimeHeader = 2131297660;
	/** resource identifier */
	public static final int periodStartingTimeTv = 2131297661;
	/** resource identifier */
	public static final int personalConveyanceCB = 2131297662;
	/** resource identifier */
	public static final int personalConveyanceCv = 2131297663;
	/** resource identifier */
	public static final int pin = 2131297664;
	/** resource identifier */
	public static final int pinDigitsET = 2131297665;
	/** resource identifier */
	public static final int pointCondition = 2131297666;
	/** resource identifier */
	public static final int pointName = 2131297667;
	/** resource identifier */
	public static final int position = 2131297668;
	/** resource identifier */
	public static final int postLayout = 2131297669;
	/** resource identifier */
	public static final int powerEventTl = 2131297670;
	/** resource identifier */
	public static final int previewImageContainer = 2131297671;
	/** resource identifier */
	public static final int previousCoDriver = 2131297672;
	/** resource identifier */
	public static final int previousDaysRecapContainerLL = 2131297673;
	/** resource identifier */
	public static final int primary_account_name = 2131297674;
	/** resource identifier */
	public static final int principalPlaceOfBusinessTv = 2131297675;
	/** resource identifier */
	public static final int principalPlaceOfBusinessTvHeader = 2131297676;
	/** resource identifier */
	public static final int printDisplay = 2131297677;
	/** resource identifier */
	public static final int printDisplayTv = 2131297678;
	/** resource identifier */
	public static final int progressBar = 2131297679;
	/** resource identifier */
	public static final int progressBar2 = 2131297680;
	/** resource identifier */
	public static final int progress_account = 2131297681;
	/** resource identifier */
	public static final int progress_bar = 2131297682;
	/** resource identifier */
	public static final int progress_circular = 2131297683;
	/** resource identifier */
	public static final int progress_container = 2131297684;
	/** resource identifier */
	public static final int progress_horizontal = 2131297685;
	/** resource identifier */
	public static final int progress_object = 2131297686;
	/** resource identifier */
	public static final int puYmLegendTv = 2131297687;
	/** resource identifier */
	public static final int qr_admin_password = 2131297688;
	/** resource identifier */
	public static final int qr_config_baud_rate = 2131297689;
	/** resource identifier */
	public static final int qr_config_button_bt = 2131297690;
	/** resource identifier */
	public static final int qr_config_device_name = 2131297691;
	/** resource identifier */
	public static final int qr_config_device_name_error = 2131297692;
	/** resource identifier */
	public static final int qr_config_device_pin_error = 2131297693;
	/** resource identifier */
	public static final int qr_config_enter_pin = 2131297694;
	/** resource identifier */
	public static final int qr_config_pairing_mode = 2131297695;
	/** resource identifier */
	public static final int qr_config_pin_input = 2131297696;
	/** resource identifier */
	public static final int radio = 2131297697;
	/** resource identifier */
	public static final int radioGroup1 = 2131297698;
	/** resource identifier */
	public static final int reassignCancelBtn = 2131297700;
	/** resource identifier */
	public static final int reassignEvent = 2131297701;
	/** resource identifier */
	public static final int reassignLL = 2131297702;
	/** resource identifier */
	public static final int reassignOkBtn = 2131297703;
	/** resource identifier */
	public static final int reassignTitle = 2131297704;
	/** resource identifier */
	public static final int reauthenticate_btn = 2131297705;
	/** resource identifier */
	public static final int reauthenticate_message = 2131297706;
	/** resource identifier */
	public static final int recapBT = 2131297707;
	/** resource identifier */
	public static final int recapCycleOkBtn = 2131297708;
	/** resource identifier */
	public static final int recapDialogTitle = 2131297709;
	/** resource identifier */
	public static final int recordDate = 2131297710;
	/** resource identifier */
	public static final int recordDateHeader = 2131297711;
	/** resource identifier */
	public static final int recordDateTv = 2131297712;
	/** resource identifier */
	public static final int recording_text = 2131297713;
	/** resource identifier */
	public static final int rectangles = 2131297714;
	/** resource identifier */
	public static final int recyclerView = 2131297715;
	/** resource identifier */
	public static final int recycler_view = 2131297716;
	/** resource identifier */
	public static final int referenceNoET = 2131297717;
	/** resource identifier */
	public static final int regulationModeSpinner = 2131297718;
	/** resource identifier */
	public static final int regulationModeTv = 2131297719;
	/** resource identifier */
	public static final int remainingHoursWrapper = 2131297720;
	/** resource identifier */
	public static final int remarkAndAnnotationWrapper = 2131297721;
	/** resource identifier */
	public static final int remarksTv = 2131297722;
	/** resource identifier */
	public static final int remove = 2131297723;
	/** resource identifier */
	public static final int repairCommentTv = 2131297724;
	/** resource identifier */
	public static final int repairOrderNumber = 2131297725;
	/** resource identifier */
	public static final int repairOrderNumberLV = 2131297726;
	/** resource identifier */
	public static final int repairStatusTv = 2131297727;
	/** resource identifier */
	public static final int repairStatusWrapper = 2131297728;
	/** resource identifier */
	public static final int repairsMade = 2131297729;
	/** resource identifier */
	public static final int repairsNotNeeded = 2131297730;
	/** resource identifier */
	public static final int reportedIssuesLV = 2131297731;
	/** resource identifier */
	public static final int reportedIssuesWrapper = 2131297732;
	/** resource identifier */
	public static final int requestedDateTimeBtn = 2131297733;
	/** resource identifier */
	public static final int resendTv = 2131297734;
	/** resource identifier */
	public static final int reverseSawtooth = 2131297735;
	/** resource identifier */
	public static final int reviewLogsLabel = 2131297736;
	/** resource identifier */
	public static final int reviewerCommentCard = 2131297737;
	/** resource identifier */
	public static final int reviewerCommentIssue = 2131297738;
	/** resource identifier */
	public static final int reviewerGeneralCommentCard = 2131297739;
	/** resource identifier */
	public static final int reviewerInspectionDateTV = 2131297740;
	/** resource identifier */
	public static final int reviewerInspectionDateWrapper = 2131297741;
	/** resource identifier */
	public static final int reviewerNameTypeTv = 2131297742;
	/** resource identifier */
	public static final int reviewerPointNote = 2131297743;
	/** resource identifier */
	public static final int reviewerRemarks = 2131297744;
	/** resource identifier */
	public static final int reviewingDriverSigLL = 2131297745;
	/** resource identifier */
	public static final int right = 2131297746;
	/** resource identifier */
	public static final int rightToLeft = 2131297747;
	/** resource identifier */
	public static final int right_icon = 2131297748;
	/** resource identifier */
	public static final int right_side = 2131297749;
	/** resource identifier */
	public static final int roadsideInspectionBtn = 2131297750;
	/** resource identifier */
	public static final int roadsideInspectionHeaderGrid = 2131297751;
	/** resource identifier */
	public static final int roadside_inspection_rootview = 2131297752;
	/** resource identifier */
	public static final int rootView = 2131297753;
	/** resource identifier */
	public static final int rounded = 2131297754;
	/** resource identifier */
	public static final int row = 2131297755;
	/** resource identifier */
	public static final int rowContainer = 2131297756;
	/** resource identifier */
	public static final int rowDayContainer = 2131297757;
	/** resource identifier */
	public static final int rowNumber = 2131297758;
	/** resource identifier */
	public static final int rowNumberTv = 2131297759;
	/** resource identifier */
	public static final int rowNumberVertical = 2131297760;
	/** resource identifier */
	public static final int rowTitles = 2131297761;
	/** resource identifier */
	public static final int row_index_key = 2131297762;
	/** resource identifier */
	public static final int row_reverse = 2131297763;
	/** resource identifier */
	public static final int satellite = 2131297764;
	/** resource identifier */
	public static final int saveBtn = 2131297765;
	/** resource identifier */
	public static final int saveDeferralBtn = 2131297766;
	/** resource identifier */
	public static final int saveDocumentBtn = 2131297767;
	/** resource identifier */
	public static final int savePasswordCb = 2131297768;
	/** resource identifier */
	public static final int save_non_transition_alpha = 2131297769;
	/** resource identifier */
	public static final int save_overlay_view = 2131297770;
	/** resource identifier */
	public static final int sawtooth = 2131297771;
	/** resource identifier */
	public static final int scale = 2131297772;
	/** resource identifier */
	public static final int scanListView = 2131297773;
	/** resource identifier */
	public static final int screen = 2131297774;
	/** resource identifier */
	public static final int scrollDownLabel = 2131297776;
	/** resource identifier */
	public static final int scrollIndicatorDown = 2131297777;
	/** resource identifier */
	public static final int scrollIndicatorUp = 2131297778;
	/** resource identifier */
	public static final int scrollView = 2131297779;
	/** resource identifier */
	public static final int scrollable = 2131297780;
	/** resource identifier */
	public static final int searchEquipmentET = 2131297781;
	/** resource identifier */
	public static final int search_badge = 2131297782;
	/** resource identifier */
	public static final int search_bar = 2131297783;
	/** resource identifier */
	public static final int search_button = 2131297784;
	/** resource identifier */
	public static final int search_close_btn = 2131297785;
	/** resource identifier */
	public static final int search_edit_frame = 2131297786;
	/** resource identifier */
	public static final int search_go_btn = 2131297787;
	/** resource identifier */
	public static final int search_mag_icon = 2131297788;
	/** resource identifier */
	public static final int search_plate = 2131297789;
	/** resource identifier */
	public static final int search_src_text = 2131297790;
	/** resource identifier */
	public static final int search_voice_btn = 2131297791;
	/** resource identifier */
	public static final int seekbar = 2131297792;
	/** resource identifier */
	public static final int seekbar_value = 2131297793;
	/** resource identifier */
	public static final int selectLogCB = 2131297794;
	/** resource identifier */
	public static final int selectVehicleNegative = 2131297795;
	/** resource identifier */
	public static final int selectVehiclePositive = 2131297796;
	/** resource identifier */
	public static final int select_dialog_listview = 2131297797;
	/** resource identifier */
	public static final int selected = 2131297798;
	/** resource identifier */
	public static final int selectedLogClearBT = 2131297799;
	/** resource identifier */
	public static final int selectedLogLabelTV = 2131297800;
	/** resource identifier */
	public static final int selectedLogTV = 2131297801;
	/** resource identifier */
	public static final int selectedVehiclesTv = 2131297802;
	/** resource identifier */
	public static final int selection_type = 2131297803;
	/** resource identifier */
	public static final int setAlarm = 2131297804;
	/** resource identifier */
	public static final int setDate = 2131297805;
	/** resource identifier */
	public static final int setTime = 2131297806;
	/** resource identifier */
	public static final int setVbusDataBtn = 2131297807;
	/** resource identifier */
	public static final int settingsCarrierDotNumberET = 2131297808;
	/** resource identifier */
	public static final int settingsCdlIssuingStateET = 2131297809;
	/** resource identifier */
	public static final int settingsCdlNumberET = 2131297810;
	/** resource identifier */
	public static final int settingsDriverEmailET = 2131297811;
	/** resource identifier */
	public static final int settingsDriverFirstNameET = 2131297812;
	/** resource identifier */
	public static final int settingsDriverLastNameET = 2131297813;
	/** resource identifier */
	public static final int settingsDriverSuffixET = 2131297814;
	/** resource identifier */
	public static final int settingsExceptionsBtn = 2131297815;
	/** resource identifier */
	public static final int settingsHomeTerminalCityET = 2131297816;
	/** resource identifier */
	public static final int settingsHomeTerminalStateET = 2131297817;
	/** resource identifier */
	public static final int settingsHomeTerminalStreetET = 2131297818;
	/** resource identifier */
	public static final int settingsHomeTerminalZipET = 2131297819;
	/** resource identifier */
	public static final int settingsMainOfficeCityET = 2131297820;
	/** resource identifier */
	public static final int settingsMainOfficeCountryET = 2131297821;
	/** resource identifier */
	public static final int settingsMainOfficeStateET = 2131297822;
	/** resource identifier */
	public static final int settingsMainOfficeStreetET = 2131297823;
	/** resource identifier */
	public static final int settingsMainOfficeZipET = 2131297824;
	/** resource identifier */
	public static final int settingsPerformIntrastateSwitch = 2131297825;
	/** resource identifier */
	public static final int settingsPhoneET = 2131297826;
	/** resource identifier */
	public static final int settingsSignatureIV = 2131297827;
	/** resource identifier */
	public static final int settingsUse5thLineForExceptions = 2131297828;
	/** resource identifier */
	public static final int settingsUseCargoSecurement = 2131297829;
	/** resource identifier */
	public static final int severityWrapper = 2131297830;
	/** resource identifier */
	public static final int sharedValueSet = 2131297831;
	/** resource identifier */
	public static final int sharedValueUnset = 2131297832;
	/** resource identifier */
	public static final int shiftUntilRestBreakLl = 2131297833;
	/** resource identifier */
	public static final int shift_arcprogress = 2131297834;
	/** resource identifier */
	public static final int shipdocsOptionalTitle = 2131297835;
	/** resource identifier */
	public static final int shipmentUnloadedAndOnTruck = 2131297836;
	/** resource identifier */
	public static final int shipperCommodity = 2131297837;
	/** resource identifier */
	public static final int shipperCommodityET = 2131297838;
	/** resource identifier */
	public static final int shipperCommodityTv = 2131297839;
	/** resource identifier */
	public static final int shippingCommodityTv = 2131297840;
	/** resource identifier */
	public static final int shippingDocsCancelBtn = 2131297841;
	/** resource identifier */
	public static final int shippingDocsHeader = 2131297842;
	/** resource identifier */
	public static final int shippingDocsNumberTv = 2131297843;
	/** resource identifier */
	public static final int shippingDocsOkBtn = 2131297844;
	/** resource identifier */
	public static final int shippingId = 2131297845;
	/** resource identifier */
	public static final int shippingIdTv = 2131297846;
	/** resource identifier */
	public static final int shortcut = 2131297847;
	/** resource identifier */
	public static final int showAllEventsCheckbox = 2131297848;
	/** resource identifier */
	public static final int showCustom = 2131297849;
	/** resource identifier */
	public static final int showHome = 2131297850;
	/** resource identifier */
	public static final int showPassword = 2131297851;
	/** resource identifier */
	public static final int showPasswordCb = 2131297852;
	/** resource identifier */
	public static final int showRightDrawerMenuItem = 2131297853;
	/** resource identifier */
	public static final int showTitle = 2131297854;
	/** resource identifier */
	public static final int signUpSuccessLL = 2131297855;
	/** resource identifier */
	public static final int signalStrengthTv = 2131297856;
	/** resource identifier */
	public static final int signatureClearBtn = 2131297857;
	/** resource identifier */
	public static final int signatureDoneBtn = 2131297858;
	/** resource identifier */
	public static final int signatureIV = 2131297859;
	/** resource identifier */
	public static final int signatureLabelTv = 2131297860;
	/** resource identifier */
	public static final int signatureNameTV = 2131297861;
	/** resource identifier */
	public static final int signaturePad = 2131297862;
	/** resource identifier */
	public static final int signupNotificationMessageTv = 2131297863;
	/** resource identifier */
	public static final int signupTv = 2131297864;
	/** resource identifier */
	public static final int sin = 2131297865;
	/** resource identifier */
	public static final int skipped = 2131297867;
	/** resource identifier */
	public static final int sleeperDurationTV = 2131297868;
	/** resource identifier */
	public static final int sleeperET = 2131297869;
	/** resource identifier */
	public static final int sleeperEventCv = 2131297870;
	/** resource identifier */
	public static final int sleeperLL = 2131297871;
	/** resource identifier */
	public static final int slide = 2131297872;
	/** resource identifier */
	public static final int slider_menu_logs = 2131297873;
	/** resource identifier */
	public static final int slider_menu_settings = 2131297874;
	/** resource identifier */
	public static final int snackbarPosition = 2131297875;
	/** resource identifier */
	public static final int snackbar_action = 2131297876;
	/** resource identifier */
	public static final int snackbar_text = 2131297877;
	/** resource identifier */
	public static final int sortByName = 2131297880;
	/** resource identifier */
	public static final int sortByRssi = 2131297881;
	/** resource identifier */
	public static final int south = 2131297882;
	/** resource identifier */
	public static final int spValue = 2131297883;
	/** resource identifier */
	public static final int space_around = 2131297884;
	/** resource identifier */
	public static final int space_between = 2131297885;
	/** resource identifier */
	public static final int space_evenly = 2131297886;
	/** resource identifier */
	public static final int spacer = 2131297887;
	/** resource identifier */
	public static final int special_effects_controller_view_tag = 2131297888;
	/** resource identifier */
	public static final int speedEt = 2131297889;
	/** resource identifier */
	public static final int spinner = 2131297890;
	/** resource identifier */
	public static final int spinnerBreaks = 2131297891;
	/** resource identifier */
	public static final int spinnerCanCycleType = 2131297892;
	/** resource identifier */
	public static final int spinnerCargoType = 2131297893;
	/** resource identifier */
	public static final int spinnerCarrierInformation = 2131297894;
	/** resource identifier */
	public static final int spinnerEmailSender = 2131297895;
	/** resource identifier */
	public static final int spinnerGridViewEditIncrement = 2131297896;
	/** resource identifier */
	public static final int spinnerLockScreenStyle = 2131297897;
	/** resource identifier */
	public static final int spinnerMexCycleType = 2131297898;
	/** resource identifier */
	public static final int spinnerPdfGenerationMode = 2131297899;
	/** resource identifier */
	public static final int spinnerStartHourOfDay = 2131297900;
	/** resource identifier */
	public static final int spinnerTimeZone = 2131297901;
	/** resource identifier */
	public static final int spinnerUsaCycleType = 2131297902;
	/** resource identifier */
	public static final int splashLogoIV = 2131297903;
	/** resource identifier */
	public static final int spline = 2131297904;
	/** resource identifier */
	public static final int splitOffSbPairingBtn = 2131297905;
	/** resource identifier */
	public static final int split_action_bar = 2131297906;
	/** resource identifier */
	public static final int spnSeverity = 2131297907;
	/** resource identifier */
	public static final int spread = 2131297908;
	/** resource identifier */
	public static final int spread_inside = 2131297909;
	/** resource identifier */
	public static final int spring = 2131297910;
	/** resource identifier */
	public static final int sqliteListView = 2131297911;
	/** resource identifier */
	public static final int sqlite_database = 2131297912;
	/** resource identifier */
	public static final int square = 2131297913;
	/** resource identifier */
	public static final int src_atop = 2131297914;
	/** resource identifier */
	public static final int src_in = 2131297915;
	/** resource identifier */
	public static final int src_over = 2131297916;
	/** resource identifier */
	public static final int standard = 2131297917;
	/** resource identifier */
	public static final int standardCancelBtn = 2131297918;
	/** resource identifier */
	public static final int standardNeutralBtn = 2131297919;
	/** resource identifier */
	public static final int standardPositiveBtn = 2131297920;
	/** resource identifier */
	public static final int start = 2131297921;
	/** resource identifier */
	public static final int startBreakBtn = 2131297922;
	/** resource identifier */
	public static final int startBreakCv = 2131297923;
	/** resource identifier */
	public static final int startBreakWrapper = 2131297924;
	/** resource identifier */
	public static final int startEndEngineHoursTv = 2131297925;
	/** resource identifier */
	public static final int startEndOdometer = 2131297926;
	/** resource identifier */
	public static final int startEndOdometerLabelTv = 2131297927;
	/** resource identifier */
	public static final int startEndOdometerTv = 2131297928;
	/** resource identifier */
	public static final int startEndOdometerWrapper = 2131297929;
	/** resource identifier */
	public static final int startHorizontal = 2131297930;
	/** resource identifier */
	public static final int startHourTV = 2131297931;
	/** resource identifier */
	public static final int startInspectionBtn = 2131297932;
	/** resource identifier */
	public static final int startLabel = 2131297933;
	/** resource identifier */
	public static final int startTime = 2131297934;
	/** resource identifier */
	public static final int startToEnd = 2131297935;
	/** resource identifier */
	public static final int startUnidentifiedInspectionBtn = 2131297936;
	/** resource identifier */
	public static final int startVertical = 2131297937;
	/** resource identifier */
	public static final int stateSpinner = 2131297938;
	/** resource identifier */
	public static final int staticLayout = 2131297939;
	/** resource identifier */
	public static final int staticPostLayout = 2131297940;
	/** resource identifier */
	public static final int statusChangesTl = 2131297941;
	/** resource identifier */
	public static final int statusGrid = 2131297942;
	/** resource identifier */
	public static final int statusGridIv = 2131297943;
	/** resource identifier */
	public static final int statusInfoWrapper = 2131297944;
	/** resource identifier */
	public static final int statusOdometerLabelTv = 2131297945;
	/** resource identifier */
	public static final int statusRadioGroup = 2131297946;
	/** resource identifier */
	public static final int statusRadioGroup1 = 2131297947;
	/** resource identifier */
	public static final int statusRadioGroup2 = 2131297948;
	/** resource identifier */
	public static final int statusRadioGroup3 = 2131297949;
	/** resource identifier */
	public static final int statusRadioGroup4 = 2131297950;
	/** resource identifier */
	public static final int statusRow = 2131297951;
	/** resource identifier */
	public static final int statusTV = 2131297952;
	/** resource identifier */
	public static final int statusTypeTV = 2131297953;
	/** resource identifier */
	public static final int status_bar_latest_event_content = 2131297954;
	/** resource identifier */
	public static final int stop = 2131297955;
	/** resource identifier */
	public static final int stopTime = 2131297956;
	/** resource identifier */
	public static final int streetAddressET = 2131297957;
	/** resource identifier */
	public static final int streetAddressLabel = 2131297958;
	/** resource identifier */
	public static final int strengthLevel = 2131297959;
	/** resource identifier */
	public static final int stretch = 2131297960;
	/** resource identifier */
	public static final int subTitleTv = 2131297961;
	/** resource identifier */
	public static final int submenuarrow = 2131297962;
	/** resource identifier */
	public static final int submit_area = 2131297963;
	/** resource identifier */
	public static final int summaryDesc = 2131297964;
	/** resource identifier */
	public static final int summaryTitle = 2131297965;
	/** resource identifier */
	public static final int svFinishItems = 2131297967;
	/** resource identifier */
	public static final int switchCoDriver = 2131297968;
	/** resource identifier */
	public static final int switchEquipTitle = 2131297969;
	/** resource identifier */
	public static final int switchInterstateRulesRow = 2131297970;
	/** resource identifier */
	public static final int switchTruckLoading = 2131297971;
	/** resource identifier */
	public static final int switchWidget = 2131297972;
	/** resource identifier */
	public static final int switch_cam = 2131297973;
	/** resource identifier */
	public static final int syncCancleBtn = 2131297974;
	/** resource identifier */
	public static final int syncDialogTitle = 2131297975;
	/** resource identifier */
	public static final int tabMode = 2131297976;
	/** resource identifier */
	public static final int tableLayoutLabel_AdditionalHours = 2131297977;
	/** resource identifier */
	public static final int tableLayoutLabel_CommentsRemarks = 2131297978;
	/** resource identifier */
	public static final int tableLayoutLabel_CycleChanges = 2131297979;
	/** resource identifier */
	public static final int tableLayoutLabel_DutyStatusChanges = 2131297980;
	/** resource identifier */
	public static final int tableLayoutLabel_EnginePwEvents = 2131297981;
	/** resource identifier */
	public static final int tableLayoutLabel_LoginLogout = 2131297982;
	/** resource identifier */
	public static final int tableLayoutLabel_Unidentified = 2131297983;
	/** resource identifier */
	public static final int tag_accessibility_actions = 2131297984;
	/** resource identifier */
	public static final int tag_accessibility_clickable_spans = 2131297985;
	/** resource identifier */
	public static final int tag_accessibility_heading = 2131297986;
	/** resource identifier */
	public static final int tag_accessibility_pane_title = 2131297987;
	/** resource identifier */
	public static final int tag_on_apply_window_listener = 2131297988;
	/** resource identifier */
	public static final int tag_on_receive_content_listener = 2131297989;
	/** resource identifier */
	public static final int tag_on_receive_content_mime_types = 2131297990;
	/** resource identifier */
	public static final int tag_screen_reader_focusable = 2131297991;
	/** resource identifier */
	public static final int tag_state_description = 2131297992;
	/** resource identifier */
	public static final int tag_transition_group = 2131297993;
	/** resource identifier */
	public static final int tag_unhandled_key_event_manager = 2131297994;
	/** resource identifier */
	public static final int tag_unhandled_key_listeners = 2131297995;
	/** resource identifier */
	public static final int tag_window_insets_animation_callback = 2131297996;
	/** resource identifier */
	public static final int tapToEditLabelTV = 2131297997;
	/** resource identifier */
	public static final int target_label_accuracy = 2131297998;
	/** resource identifier */
	public static final int target_label_address = 2131297999;
	/** resource identifier */
	public static final int target_label_altitude = 2131298000;
	/** resource identifier */
	public static final int target_label_gps_status = 2131298001;
	/** resource identifier */
	public static final int target_label_latitude = 2131298002;
	/** resource identifier */
	public static final int target_label_longitude = 2131298003;
	/** resource identifier */
	public static final int target_label_speed = 2131298004;
	/** resource identifier */
	public static final int target_label_time = 2131298005;
	/** resource identifier */
	public static final int terrain = 2131298006;
	/** resource identifier */
	public static final int test_checkbox_android_button_tint = 2131298007;
	/** resource identifier */
	public static final int test_checkbox_app_button_tint = 2131298008;
	/** resource identifier */
	public static final int test_radiobutton_android_button_tint = 2131298009;
	/** resource identifier */
	public static final int test_radiobutton_app_button_tint = 2131298010;
	/** resource identifier */
	public static final int text = 2131298011;
	/** resource identifier */
	public static final int text2 = 2131298012;
	/** resource identifier */
	public static final int textInputLayout = 2131298014;
	/** resource identifier */
	public static final int textSpacerNoButtons = 2131298015;
	/** resource identifier */
	public static final int textSpacerNoTitle = 2131298016;
	/** resource identifier */
	public static final int textView = 2131298019;
	/** resource identifier */
	public static final int textView1 = 2131298020;
	/** resource identifier */
	public static final int textView13 = 2131298021;
	/** resource identifier */
	public static final int textView14 = 2131298022;
	/** resource identifier */
	public static final int textView16 = 2131298023;
	/** resource identifier */
	public static final int textView17 = 2131298024;
	/** resource identifier */
	public static final int textView23 = 2131298025;
	/** resource identifier */
	public static final int textView3 = 2131298026;
	/** resource identifier */
	public static final int textView6 = 2131298027;
	/** resource identifier */
	public static final int textView7 = 2131298028;
	/** resource identifier */
	public static final int textView8 = 2131298029;
	/** resource identifier */
	public static final int textView9 = 2131298030;
	/** resource identifier */
	public static final int text_input_end_icon = 2131298031;
	/** resource identifier */
	public static final int text_input_error_icon = 2131298032;
	/** resource identifier */
	public static final int text_input_start_icon = 2131298033;
	/** resource identifier */
	public static final int textinput_counter = 2131298034;
	/** resource identifier */
	public static final int textinput_error = 2131298035;
	/** resource identifier */
	public static final int textinput_helper_text = 2131298036;
	/** resource identifier */
	public static final int textinput_placeholder = 2131298037;
	/** resource identifier */
	public static final int textinput_prefix_text = 2131298038;
	/** resource identifier */
	public static final int textinput_suffix_text = 2131298039;
	/** resource identifier */
	public static final int throttleEt = 2131298040;
	/** resource identifier */
	public static final int time = 2131298041;
	/** resource identifier */
	public static final int timeColumn = 2131298042;
	/** resource identifier */
	public static final int timeConstraintTV = 2131298043;
	/** resource identifier */
	public static final int timePicker = 2131298044;
	/** resource identifier */
	public static final int timePicker1 = 2131298045;
	/** resource identifier */
	public static final int timeRemainingELL = 2131298046;
	/** resource identifier */
	public static final int timeRemainingTV = 2131298047;
	/** resource identifier */
	public static final int timeRemainingTitle = 2131298048;
	/** resource identifier */
	public static final int timeRemainingTitleLL = 2131298049;
	/** resource identifier */
	public static final int timeZone = 2131298050;
	/** resource identifier */
	public static final int timeZoneOffset = 2131298051;
	/** resource identifier */
	public static final int timeZoneOffsetHeader = 2131298052;
	/** resource identifier */
	public static final int timeZoneOffsetTv = 2131298053;
	/** resource identifier */
	public static final int timeZoneTv = 2131298054;
	/** resource identifier */
	public static final int timerLayout = 2131298055;
	/** resource identifier */
	public static final int title = 2131298056;
	/** resource identifier */
	public static final int titleCoDriver = 2131298057;
	/** resource identifier */
	public static final int titleContainer = 2131298058;
	/** resource identifier */
	public static final int titleDividerNoCustom = 2131298059;
	/** resource identifier */
	public static final int titleTv = 2131298060;
	/** resource identifier */
	public static final int title_template = 2131298061;
	/** resource identifier */
	public static final int toAddressEt = 2131298062;
	/** resource identifier */
	public static final int toTv = 2131298063;
	/** resource identifier */
	public static final int toolbar = 2131298065;
	/** resource identifier */
	public static final int top = 2131298066;
	/** resource identifier */
	public static final int topLayout = 2131298067;
	/** resource identifier */
	public static final int topPanel = 2131298068;
	/** resource identifier */
	public static final int totalAddedHoursColumn = 2131298069;
	/** resource identifier */
	public static final int totalAddedHoursRow = 2131298070;
	/** resource identifier */
	public static final int totalDistanceTv = 2131298071;
	/** resource identifier */
	public static final int totalDistanceTvHeader = 2131298072;
	/** resource identifier */
	public static final int totalDistanceWrapper = 2131298073;
	/** resource identifier */
	public static final int touch_outside = 2131298074;
	/** resource identifier */
	public static final int trailerChip = 2131298075;
	/** resource identifier */
	public static final int trailerId = 2131298076;
	/** resource identifier */
	public static final int trailerIdHeader = 2131298077;
	/** resource identifier */
	public static final int trailerIdLL = 2131298078;
	/** resource identifier */
	public static final int trailerIdTV = 2131298079;
	/** resource identifier */
	public static final int trailerIdTv = 2131298080;
	/** resource identifier */
	public static final int trailerLabel = 2131298081;
	/** resource identifier */
	public static final int trailerLicensePlateLL = 2131298082;
	/** resource identifier */
	public static final int trailerLicensePlateLabel = 2131298083;
	/** resource identifier */
	public static final int trailerLicensePlateStateLL = 2131298084;
	/** resource identifier */
	public static final int trailerLicensePlateStateLabel = 2131298085;
	/** resource identifier */
	public static final int trailerLicensePlateStateTv = 2131298086;
	/** resource identifier */
	public static final int trailerLicensePlateTv = 2131298087;
	/** resource identifier */
	public static final int trailerList = 2131298088;
	/** resource identifier */
	public static final int trailerName = 2131298089;
	/** resource identifier */
	public static final int trailerNameACT = 2131298090;
	/** resource identifier */
	public static final int trailerVinLL = 2131298091;
	/** resource identifier */
	public static final int trailerVinNumberTv = 2131298092;
	/** resource identifier */
	public static final int transferDataCancelBtn = 2131298093;
	/** resource identifier */
	public static final int transition_current_scene = 2131298096;
	/** resource identifier */
	public static final int transition_layout_save = 2131298097;
	/** resource identifier */
	public static final int transition_position = 2131298098;
	/** resource identifier */
	public static final int transition_scene_layoutid_cache = 2131298099;
	/** resource identifier */
	public static final int transition_transform = 2131298100;
	/** resource identifier */
	public static final int triangle = 2131298101;
	/** resource identifier */
	public static final int tripOdoEt = 2131298102;
	/** resource identifier */
	public static final int truckIdLL = 2131298103;
	/** resource identifier */
	public static final int truckIdTV = 2131298104;
	/** resource identifier */
	public static final int truckIdTv = 2131298105;
	/** resource identifier */
	public static final int truckLabel = 2131298106;
	/** resource identifier */
	public static final int truckLicensePlateLL = 2131298107;
	/** resource identifier */
	public static final int truckLicensePlateStateLL = 2131298108;
	/** resource identifier */
	public static final int truckTractorId = 2131298109;
	/** resource identifier */
	public static final int truckTractorIdHeader = 2131298110;
	/** resource identifier */
	public static final int truckTractorVin = 2131298111;
	/** resource identifier */
	public static final int truckTractorVinHeader = 2131298112;
	/** resource identifier */
	public static final int truckVinLL = 2131298113;
	/** resource identifier */
	public static final int truckVinNumberTv = 2131298114;
	/** resource identifier */
	public static final int tvComments = 2131298115;
	/** resource identifier */
	public static final int tvCycleHours = 2131298116;
	/** resource identifier */
	public static final int tvCycleResetRowNum = 2131298117;
	/** resource identifier */
	public static final int tvCycleResetStatus = 2131298118;
	/** resource identifier */
	public static final int tvCycleResetTimestamp = 2131298119;
	/** resource identifier */
	public static final int tvCycleText = 2131298120;
	/** resource identifier */
	public static final int tvEmailAddress = 2131298121;
	/** resource identifier */
	public static final int tvEmptyTable = 2131298122;
	/** resource identifier */
	public static final int tvException = 2131298123;
	/** resource identifier */
	public static final int tvExceptionLbl = 2131298124;
	/** resource identifier */
	public static final int tvFirstName = 2131298125;
	/** resource identifier */
	public static final int tvFormName = 2131298126;
	/** resource identifier */
	public static final int tvLabel = 2131298127;
	/** resource identifier */
	public static final int tvLastName = 2131298128;
	/** resource identifier */
	public static final int tvOffDutyDeferral = 2131298129;
	/** resource identifier */
	public static final int tvPhoneHint = 2131298130;
	/** resource identifier */
	public static final int tvPhoneNum = 2131298131;
	/** resource identifier */
	public static final int tvRecapAddlHoursWorked = 2131298132;
	/** resource identifier */
	public static final int tvRecapAvailableTime = 2131298133;
	/** resource identifier */
	public static final int tvRecapCycleReset = 2131298134;
	/** resource identifier */
	public static final int tvRecapDay = 2131298135;
	/** resource identifier */
	public static final int tvRecapGainTime = 2131298136;
	/** resource identifier */
	public static final int tvRecapHeader = 2131298137;
	/** resource identifier */
	public static final int tvRecapHoursWorked = 2131298138;
	/** resource identifier */
	public static final int tvRecapLastDays = 2131298139;
	/** resource identifier */
	public static final int tvSearchMatches = 2131298140;
	/** resource identifier */
	public static final int tvSelectedDate = 2131298141;
	/** resource identifier */
	public static final int tvSignup = 2131298142;
	/** resource identifier */
	public static final int tvTotalHoursWithin = 2131298143;
	/** resource identifier */
	public static final int tvTotalHoursWorkPreviousDaysLabel = 2131298144;
	/** resource identifier */
	public static final int tvUncertifiedLogDate = 2131298145;
	/** resource identifier */
	public static final int tvViolation = 2131298146;
	/** resource identifier */
	public static final int tvViolationLabel = 2131298147;
	/** resource identifier */
	public static final int tv_account = 2131298148;
	/** resource identifier */
	public static final int tv_account_progress = 2131298149;
	/** resource identifier */
	public static final int tv_asset_id = 2131298150;
	/** resource identifier */
	public static final int tv_begin_date = 2131298151;
	/** resource identifier */
	public static final int tv_end_date = 2131298152;
	/** resource identifier */
	public static final int tv_end_time = 2131298153;
	/** resource identifier */
	public static final int tv_event_type = 2131298154;
	/** resource identifier */
	public static final int tv_from = 2131298155;
	/** resource identifier */
	public static final int tv_logout_confirm_message = 2131298156;
	/** resource identifier */
	public static final int tv_object = 2131298157;
	/** resource identifier */
	public static final int tv_object_progress = 2131298158;
	/** resource identifier */
	public static final int tv_progress = 2131298159;
	/** resource identifier */
	public static final int tv_req_len_label = 2131298160;
	/** resource identifier */
	public static final int tv_request_length = 2131298161;
	/** resource identifier */
	public static final int tv_res_len_label = 2131298162;
	/** resource identifier */
	public static final int tv_response_length = 2131298163;
	/** resource identifier */
	public static final int tv_start_date = 2131298164;
	/** resource identifier */
	public static final int tv_start_time = 2131298165;
	/** resource identifier */
	public static final int tv_status = 2131298166;
	/** resource identifier */
	public static final int tv_to = 2131298167;
	/** resource identifier */
	public static final int tv_url = 2131298168;
	/** resource identifier */
	public static final int tv_user_id = 2131298169;
	/** resource identifier */
	public static final int txtImageCount = 2131298170;
	/** resource identifier */
	public static final int txtItemDescription = 2131298171;
	/** resource identifier */
	public static final int uncertifyOverlay = 2131298172;
	/** resource identifier */
	public static final int unchecked = 2131298173;
	/** resource identifier */
	public static final int unidEmpty = 2131298174;
	/** resource identifier */
	public static final int unidLlListView = 2131298175;
	/** resource identifier */
	public static final int unidentifiedDriverRecords = 2131298176;
	/** resource identifier */
	public static final int unidentifiedDriverRecordsHeader = 2131298177;
	/** resource identifier */
	public static final int unidentifiedDriverRecordsTv = 2131298178;
	/** resource identifier */
	public static final int unidentifiedDriverRecordsWrapper = 2131298179;
	/** resource identifier */
	public static final int uniform = 2131298180;
	/** resource identifier */
	public static final int unitSpinner = 2131298181;
	/** resource identifier */
	public static final int unlabeled = 2131298182;
	/** resource identifier */
	public static final int unlistedTrailerList = 2131298183;
	/** resource identifier */
	public static final int up = 2131298184;
	/** resource identifier */
	public static final int updateOrdersBtn = 2131298185;
	/** resource identifier */
	public static final int usDot = 2131298186;
	/** resource identifier */
	public static final int usDotNumberTv = 2131298187;
	/** resource identifier */
	public static final int use5thLineRow = 2131298188;
	/** resource identifier */
	public static final int useCalculatedEngineHrsSwitch = 2131298189;
	/** resource identifier */
	public static final int useCargoSecurementRow = 2131298190;
	/** resource identifier */
	public static final int useGpsOdometerSwitch = 2131298191;
	/** resource identifier */
	public static final int useLogo = 2131298192;
	/** resource identifier */
	public static final int userEmail = 2131298193;
	/** resource identifier */
	public static final int user_email = 2131298194;
	/** resource identifier */
	public static final int valueEt = 2131298195;
	/** resource identifier */
	public static final int vbusConnectedDuration = 2131298196;
	/** resource identifier */
	public static final int vbusConnectionRequiredSwitch = 2131298197;
	/** resource identifier */
	public static final int vbusConnectionTitle = 2131298198;
	/** resource identifier */
	public static final int vbusDataCancelBtn = 2131298199;
	/** resource identifier */
	public static final int vbusDataOkBtn = 2131298200;
	/** resource identifier */
	public static final int vbusDeviceConnected = 2131298201;
	/** resource identifier */
	public static final int vbusDeviceSpinner = 2131298202;
	/** resource identifier */
	public static final int vbusDisconnectedNotificationBar = 2131298203;
	/** resource identifier */
	public static final int vbusFirmwareVersionLL = 2131298204;
	/** resource identifier */
	public static final int vbusFirmwareVersionTv = 2131298205;
	/** resource identifier */
	public static final int vbusOdometerTV = 2131298206;
	/** resource identifier */
	public static final int vbusTypeConnected = 2131298207;
	/** resource identifier */
	public static final int vbus_connection_indicator = 2131298208;
	/** resource identifier */
	public static final int vehicleAdditionalInfoLL = 2131298209;
	/** resource identifier */
	public static final int vehicleCheckBx = 2131298210;
	/** resource identifier */
	public static final int vehicleChip = 2131298211;
	/** resource identifier */
	public static final int vehicleIdTv = 2131298212;
	/** resource identifier */
	public static final int vehicleInputWrapper = 2131298213;
	/** resource identifier */
	public static final int vehicleList = 2131298214;
	/** resource identifier */
	public static final int vehicleNameACT = 2131298215;
	/** resource identifier */
	public static final int vehicleNameSpinner = 2131298216;
	/** resource identifier */
	public static final int vehicleVinTv = 2131298217;
	/** resource identifier */
	public static final int versionNumber = 2131298218;
	/** resource identifier */
	public static final int vertical = 2131298219;
	/** resource identifier */
	public static final int vertical_only = 2131298220;
	/** resource identifier */
	public static final int view = 2131298221;
	/** resource identifier */
	public static final int view3 = 2131298222;
	/** resource identifier */
	public static final int viewCoDriver = 2131298223;
	/** resource identifier */
	public static final int viewDataTransferInstructionsTv = 2131298224;
	/** resource identifier */
	public static final int viewDriver = 2131298225;
	/** resource identifier */
	public static final int viewEmailInstructionsTv = 2131298226;
	/** resource identifier */
	public static final int viewLogDateTV = 2131298227;
	/** resource identifier */
	public static final int viewLogDurationTv = 2131298228;
	/** resource identifier */
	public static final int viewLogLeftArrowIB = 2131298229;
	/** resource identifier */
	public static final int viewLogRightArrowIB = 2131298230;
	/** resource identifier */
	public static final int viewer = 2131298236;
	/** resource identifier */
	public static final int view_offset_helper = 2131298231;
	/** resource identifier */
	public static final int view_transition = 2131298232;
	/** resource identifier */
	public static final int view_tree_lifecycle_owner = 2131298233;
	/** resource identifier */
	public static final int view_tree_saved_state_registry_owner = 2131298234;
	/** resource identifier */
	public static final int view_tree_view_model_store_owner = 2131298235;
	/** resource identifier */
	public static final int vinEt = 2131298237;
	/** resource identifier */
	public static final int vinLabel = 2131298238;
	/** resource identifier */
	public static final int vinTextInputLayout = 2131298239;
	/** resource identifier */
	public static final int vinTv = 2131298240;
	/** resource identifier */
	public static final int visible = 2131298241;
	/** resource identifier */
	public static final int visible_removing_fragment_view_tag = 2131298242;
	/** resource identifier */
	public static final int volumeET = 2131298243;
	/** resource identifier */
	public static final int volumeLabel = 2131298244;
	/** resource identifier */
	public static final int waitingAtWellEventCv = 2131298245;
	/** resource identifier */
	public static final int waitingForGpsCheck = 2131298246;
	/** resource identifier */
	public static final int waitingForGpsPB = 2131298247;
	/** resource identifier */
	public static final int waitingForGpsTV = 2131298248;
	/** resource identifier */
	public static final int warningMessage = 2131298249;
	/** resource identifier */
	public static final int warningTimeLeft = 2131298250;
	/** resource identifier */
	public static final int warningTitle = 2131298251;
	/** resource identifier */
	public static final int waterAddedBtn = 2131298252;
	/** resource identifier */
	public static final int way_point_style = 2131298253;
	/** resource identifier */
	public static final int webServiceLL = 2131298254;
	/** resource identifier */
	public static final int webViewPlaceholder = 2131298255;
	/** resource identifier */
	public static final int west = 2131298256;
	/** resource identifier */
	public static final int wide = 2131298257;
	/** resource identifier */
	public static final int wifi_direct_device_name = 2131298258;
	/** resource identifier */
	public static final int wifi_direct_device_status = 2131298259;
	/** resource identifier */
	public static final int wifi_direct_mac_address = 2131298260;
	/** resource identifier */
	public static final int wifi_direct_manual_bt = 2131298261;
	/** resource identifier */
	public static final int wifi_direct_scan_bt = 2131298262;
	/** resource identifier */
	public static final int withText = 2131298263;
	/** resource identifier */
	public static final int withinBounds = 2131298264;
	/** resource identifier */
	public static final int workShifDurationChangeTV = 2131298265;
	/** resource identifier */
	public static final int workShifStartET = 2131298266;
	/** resource identifier */
	public static final int workShiftDurationTV = 2131298267;
	/** resource identifier */
	public static final int workShiftEndET = 2131298268;
	/** resource identifier */
	public static final int workShiftEndTV = 2131298269;
	/** resource identifier */
	public static final int workShiftHoursLL = 2131298270;
	/** resource identifier */
	public static final int workShiftHoursTv = 2131298271;
	/** resource identifier */
	public static final int workShiftHoursTvHeader = 2131298272;
	/** resource identifier */
	public static final int workShiftHoursWrapper = 2131298273;
	/** resource identifier */
	public static final int workShiftStartChangeTV = 2131298274;
	/** resource identifier */
	public static final int workShiftStartTV = 2131298275;
	/** resource identifier */
	public static final int wrap = 2131298276;
	/** resource identifier */
	public static final int wrapperDivider = 2131298280;
	/** resource identifier */
	public static final int wrapperScroll = 2131298281;
	/** resource identifier */
	public static final int wrap_content = 2131298277;
	/** resource identifier */
	public static final int wrap_content_constrained = 2131298278;
	/** resource identifier */
	public static final int wrap_reverse = 2131298279;
	/** resource identifier */
	public static final int x_left = 2131298282;
	/** resource identifier */
	public static final int x_right = 2131298283;
	/** resource identifier */
	public static final int yardMoves = 2131298284;
	/** resource identifier */
	public static final int yardMovesCv = 2131298285;
	/** resource identifier */
	public static final int zero_corner_chip = 2131298286;
}
