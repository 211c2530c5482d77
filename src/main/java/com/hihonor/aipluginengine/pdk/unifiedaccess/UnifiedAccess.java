/*
 * A process-wide singleton that forwards authentication and request calls to the
 * IntelligentAccessService singleton. setContext must be called before init, because init builds
 * the service configuration from the stored Context with the request gateway set to 1. The auth
 * and request methods add no logic of their own: each passes its arguments straight through. The
 * sync variants return the service's result, and the async variants hand the given callback to the
 * service.
 */
package com.hihonor.aipluginengine.pdk.unifiedaccess;

import android.content.Context;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessCallback;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;

public class UnifiedAccess {
    private static final int OPEN_GATEWAY_TYPE = 1;
    private static volatile UnifiedAccess unifiedAccess;
    private Context mContext;

    private UnifiedAccess() {
    }

    /**
     * Double-checked locking on the class. The volatile field ensures other threads see the
     * constructed instance.
     */
    public static UnifiedAccess getInstance() {
        if (unifiedAccess == null) {
            synchronized (UnifiedAccess.class) {
                if (unifiedAccess == null) {
                    unifiedAccess = new UnifiedAccess();
                }
            }
        }
        return unifiedAccess;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void init() {
        // If setContext was never called, the builder receives a null Context.
        IntelligentAccessService.getInstance().init(new IntelligentAccessConf.Builder(this.mContext).setRequestGateWay(1).build());
    }

    public void authAsync(IntelligentAccessAuthType intelligentAccessAuthType, IntelliAccessAuthCallback intelliAccessAuthCallback) {
        IntelligentAccessService.getInstance().authAsync(intelligentAccessAuthType, intelliAccessAuthCallback);
    }

    public IntelligentAccessAuthResp authSync(IntelligentAccessAuthType intelligentAccessAuthType) {
        return IntelligentAccessService.getInstance().authSync(intelligentAccessAuthType);
    }

    public void requestAsync(IntelligentAccessContext intelligentAccessContext, String str, IntelliAccessCallback intelliAccessCallback) {
        // The String argument is passed unchanged as the service's second request parameter.
        IntelligentAccessService.getInstance().requestAsync(intelligentAccessContext, str, intelliAccessCallback);
    }

    public IntelligentAccessResponse requestSync(IntelligentAccessContext intelligentAccessContext, String str) {
        return IntelligentAccessService.getInstance().requestSync(intelligentAccessContext, str);
    }
}
