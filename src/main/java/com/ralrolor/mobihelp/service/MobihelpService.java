package com.ralrolor.mobihelp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.BaseTask;
import unnamed.CallbackTask;
import unnamed.ClassKeys;
import unnamed.ConfigStore;
import unnamed.ErrorCode;
import unnamed.InvalidAppException;
import unnamed.JsonParserException;
import unnamed.MobihelpTask;
import unnamed.MobihelpUtils;
import unnamed.ReplyRunnable;
import unnamed.UnreadCountCallback;
import unnamed.RetryStore;
import unnamed.ServiceBus;
import unnamed.ServiceMessage;
import unnamed.StringResources;
import unnamed.SupportStatus;
import unnamed.TaskException;
import unnamed.TicketListUpdateMessage;
import unnamed.TicketStore;
import unnamed.ApiClient;
import unnamed.ActionLauncher;

/**
 * Runs requests passed in as serialized extras, saving failed ones for retry and marking the app
 * invalid when the server rejects it.
 */
public class MobihelpService extends IntentService {
    private static boolean running = false;

    private ConfigStore appConfig;

    public MobihelpService() {
        super("MobihelpService");
    }

    private static int getNetworkState(Context context, ConfigStore appConfig) {
        TicketStore ticketStore = new TicketStore(context);
        return MobihelpUtils.countUnreadTickets(ticketStore, appConfig);
    }

    private ServiceMessage parseRequest(Intent intent) {
        // Throws if the intent has no extras; onHandleIntent's outer catch logs it.
        String serializedRequest = intent.getExtras().getString("MobihelpServiceRequest");
        return (ServiceMessage) ServiceBus.deserialize(serializedRequest);
    }

    private static void sendCallback(UnreadCountCallback resultCallback, SupportStatus state,
            int unreadCount) {
        if (resultCallback != null) {
            CallbackTask callbackTask = new CallbackTask();
            ReplyRunnable reply = new ReplyRunnable(resultCallback, state, unreadCount);
            // The reply goes through CallbackTask rather than being called directly.
            callbackTask.execute(reply);
        }
    }

    public static void submitRequest(Context context, ConfigStore appConfig,
            UnreadCountCallback resultCallback) {
        int unreadCount = 0;
        TicketListUpdateMessage requestOptions = new TicketListUpdateMessage();
        // 120000 ms, a two-minute timeout.
        requestOptions.setPollInterval(120000L);
        Intent intent = new Intent();

        // Checked in order: an invalid app wins over no tickets, which wins over no network; each
        // reports its own status.
        if (appConfig.isAppDeletedOrSuspended()) {
            sendCallback(resultCallback, SupportStatus.STATUS_INVALID_APP, 0);
        } else if (!appConfig.hasTickets()) {
            sendCallback(resultCallback, SupportStatus.STATUS_NO_TICKETS_CREATED, 0);
        } else if (!MobihelpUtils.isNetworkAvailable(context, false)) {
            // appConfig has already been dereferenced above, so this check is always true when
            // reached.
            if (appConfig != null) {
                unreadCount = appConfig.getUnreadCount();
            }
            sendCallback(resultCallback, SupportStatus.STATUS_NO_NETWORK_CONNECTION,
                    unreadCount);
        } else {
            try {
                MobihelpTask mobihelpTask = BaseTask.create(context, intent, requestOptions,
                        appConfig);
                mobihelpTask.setUp();
                mobihelpTask.handle(requestOptions);
                unreadCount = getNetworkState(context, appConfig);
                sendCallback(resultCallback, SupportStatus.STATUS_SUCCESS, unreadCount);
            } catch (Exception ex) {
                Log.e("MOBIHELP", "Exception occured", ex);
                sendCallback(resultCallback, SupportStatus.STATUS_NO_NETWORK_CONNECTION,
                        appConfig.getUnreadCount());
            }
        }
    }

    private void saveForRetry(ServiceMessage request) {
        RetryStore retryStore = new RetryStore(this);
        Class<?> dClass = request.getClass();
        String dMessage = ServiceBus.serialize(request);
        String key = ClassKeys.keyFor(dClass);
        // Requests that serialize to null are only logged and are lost.
        if (dMessage != null) {
            Log.d("MOBIHELP", "Added Message to retry " + dClass.getName());
            long rowId = retryStore.save(dMessage, key);
            Log.d("MOBIHELP", "Message result = " + rowId);
        } else {
            Log.d("MOBIHELP", "Failed Adding Message to retry " + dClass.getName());
        }
    }

    public static void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.appConfig = new ConfigStore(this);
        // Credentials are copied into ApiClient only when an app id is stored; the API key is
        // set only if also non-empty.
        if (!this.appConfig.getAppId().isEmpty()) {
            ApiClient.INSTANCE.setAppId(this.appConfig.getAppId());
            ApiClient.INSTANCE.setAppSecret(this.appConfig.getAppSecret());
            ApiClient.INSTANCE.setDomain(this.appConfig.getDomain());
            if (!this.appConfig.getApiKey().isEmpty()) {
                ApiClient.INSTANCE.setApiKey(this.appConfig.getApiKey());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            ServiceMessage request = parseRequest(intent);
            if (request != null) {
                try {
                    MobihelpTask task = BaseTask.create(this, intent, request, appConfig);
                    if (task != null) {
                        task.setUp();
                        task.handle(request);
                    }
                } catch (TaskException taskException) {
                    // Task failures are stored by class key for a later SyncMessagesMessage; other
                    // exceptions drop the request.
                    saveForRetry(request);
                } catch (InvalidAppException invalidAppException) {
                    // Suspension and deletion are saved so later calls short-circuit; invalid
                    // credentials are only logged.
                    if (invalidAppException.getState() == ErrorCode.ACCOUNT_SUSPENDED) {
                        appConfig.setAccountSuspended(true);
                        Log.w("MOBIHELP", ErrorCode.ACCOUNT_SUSPENDED.getMessage());
                    } else if (invalidAppException.getState() == ErrorCode.APP_DELETED) {
                        appConfig.setAppDeleted(true);
                        Log.w("MOBIHELP", ErrorCode.APP_DELETED.getMessage());
                    } else if (invalidAppException.getState() == ErrorCode.INVALID_APP_CREDENTIALS) {
                        Log.w("MOBIHELP", ErrorCode.INVALID_APP_CREDENTIALS.getMessage());
                    }
                    // Every invalid-app state, credentials included, launches the disabled-support
                    // action.
                    ActionLauncher.launch(this, "com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction",
                    		StringResources.mobihelp_error_support_section_disabled);
                    Log.e("MOBIHELP", "Mobihelp App is invalid : ", invalidAppException);
                }
            }
        } catch (JsonParserException parseExp) {
            Log.e("MOBIHELP", "Json parser exception : ", parseExp);
        } catch (Exception exp) {
            Log.e("MOBIHELP", "Unhandled Exception processing Request", exp);
        }
    }
}
