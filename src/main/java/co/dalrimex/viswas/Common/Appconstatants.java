/*
 * Holds the app's shared settings as public static strings: an application name, a storage bucket,
 * base URLs that JVM system properties can override, and server endpoints built by appending paths
 * to domain. Each value is computed once, in declaration order, when the class is first
 * initialized. Most endpoints end in "=", so callers append the value of the last query parameter,
 * such as a user, site or plot id.
 */
package co.dalrimex.viswas.Common;

public class Appconstatants {
    public static String APPLICATION_NAME = "demoapp";

    public static final String LOG_ID="YOUR_LOG_ID";

    public static String bucketName="vbms";
    public static String sessiondata="";
    /**
     * Built from bucketName during class initialization, so assigning bucketName later does not
     * change this URL; setting the viswas.cloudimage property replaces the whole value.
     */
    public static String GET_CLOUDIMAGE=System.getProperty("viswas.cloudimage", "https://"+bucketName+".storage.googleapis.com/");
    /**
     * Root URL of the Storage client that uploads bill photos.
     */
    public static String STORAGE_URL=System.getProperty("viswas.storage", "https://www.googleapis.com/");

    /**
     * Every endpoint below concatenates this value once, at class initialization, so reassigning
     * domain afterwards leaves them on the old host. It must stay declared above them, because an
     * initializer that refers to a static field declared later does not compile.
     */
    public static String domain=System.getProperty("viswas.domain", "https://api.example/");
    public static String LOGIN_API=domain+"swf/login_check?username=";
    /**
     * Paging is fixed at start=0 and limit=50, every other filter is sent empty, and the caller's
     * value goes into the trailing fName=.
     */
    public static String CONTRACTOR_LIST_ALL=domain+"api/contractor/listAll?id=&userId=&lName=&email=&userName=&mobileNo=&isActive=&start=0&limit=50&fName=";
    public static String USER_LIST_ALL=domain+"api/user/listAll?userId=&userName=&mobileNo=&lName=&roleName=&isActive=1&start=0&limit=&fName=";
    public static String SITE_LIST_ALL=domain+"api/site/listAll?id=&city=&typeOfSite=&status=&isActive=&start=0&limit=50&name=";
    public static String PLOT_LIST_ALL=domain+"api/plot/listAll?id=&isActive=&typologyId=&city=&start=0&limit=50&siteId=";
    public static String TASK_LIST_ALL=domain+"api/taskTypologyMapping/listAll?id=&taskId=&siteId=&isActive=&start=0&limit=0&typologyId=";
    /**
     * Requests only bills with status=NEW; the plot id is appended at the end.
     */
    public static String BILL_LIST_ALL=domain+"api/contractorBill/getList?id=&taskId=&uomId=&isActive=&status=NEW&userId=&plotId=";
    public static String BILL_DETAIL=domain+"api/contractorBill/listAll?id=";
    public static String SAVE_BILL=domain+"api/contractorBill/save";
    public static String SAVE_TASK=domain+"api/taskManagement/save";
    public static String CHECK_STATUS=domain+"api/contractorBill/getBilledAmt?siteId=";
    public static String SAVE_COMMENT=domain+"api/comments/save";
    public static String COMMENT_LIST=domain+"api/comments/listAll?belongsTo=1&start=0&limit=0&belongsToId=";
    public static String CATEGORY_LIST=domain+"api/taskCategory/listAll?id=&name=&description=&isActive=1&start=0&limit=0";

    public static String TASK_LIST=domain+"api/taskManagement/listAll?id=";
    public static String MATERIAL_REQ_LIST=domain+"api/materialRequirement/listAll?userId=";
    public static String MATERIAL_REQ_DETAIL=domain+"api/materialRequirement/detail?id=";
    public static String MATERIAL_REQ_SAVE=domain+"api/materialRequirement/save";
    public static String MATERIAL_REQ_UPDATE=domain+"api/materialRequirement/modify";
    public static String TASK_UPDATE=domain+"api/taskManagement/modify";
    public static String COMMON_MATERIAL_LIST=domain+"api/material/listAll?id=";
    public static String MATERIAL_REG_TASK=domain+"api/taskTypologyMapping/listAll?plotId=";
    public static String TASK_MATERIAL_LIST=domain+"api/taskTypologyMaterial/listAll?taskId=";
    public static String USER_INFO=domain+"api/user/userInfo?userId=";
    public static String SAVE_STATUS=domain+"api/contractorBill/qcStatusUpate?checkNo=&status=";

    /**
     * The estimate URLs end with a complete isActive=1 filter instead of an open "=", unlike the
     * list endpoints above.
     */
    public static String ESTIMATE_LIST=domain+"api/estimate/listAll?id=&isActive=1";
    public static String ESTIMATE_DETAILS=domain+"api/estimate/detail?isActive=1";
    public static String ESTIMATE_BILL_DETAILS=domain+"api/estimate/estimateDetail?id=&isActive=1";
    public static String ESTIMATE_SAVE=domain+"api/estimate/save";
    public static String ESTIMATE_MODIFY=domain+"api/estimate/modify";
    public static String ESTIMATE_DELETE =domain+"api/estimate/delete?id=";
    /**
     * Lists only active users; the user name is appended as the last filter.
     */
    public static String USERLIST = domain + "api/user/listAll?isActive=1&userName=";
}
