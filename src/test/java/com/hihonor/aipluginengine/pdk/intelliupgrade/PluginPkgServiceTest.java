/*
 * Checks AbstractPluginPkgService across a binder that forces parcelling. HostPkgService answers
 * each query with version 7 for every requested child package, and answers each notice by calling
 * back once. The test binds the service and wraps the returned stub in a forwarding Binder, so
 * asInterface builds a Proxy. It then checks one query for one package, and that one notice yields
 * exactly one non-null callback result.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgNotification;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryRequest;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryResponse;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryResponse.DomainInfo;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.NotificationResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginPkgServiceTest {
    /** A plugin host: every asked package is installed at version 7. */
    public static class HostPkgService extends AbstractPluginPkgService {
        @Override
        protected LocalPluginPkgQueryResponse queryLocalVersion(LocalPluginPkgQueryRequest request) {
            List<DomainInfo> infos = new ArrayList<>();
            // The request's names are iterated as Object, so each is cast to String for
            // DomainInfo.
            for (Object name : request.getChildPluginPkgNames()) {
                infos.add(new DomainInfo((String) name, 7));
            }
            return new LocalPluginPkgQueryResponse(infos);
        }

        @Override
        protected void notifyChanges(LocalPluginPkgNotification notify, IPluginPkgUpdateCallback cb) {
            try {
                // A null notice is answered with a null result; any other notice gets a fresh
                // NotificationResult.
                cb.onResult(notify == null ? null : new NotificationResult());
            } catch (RemoteException e) {
                // notifyChanges declares no RemoteException, so a failed callback is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void boundServiceAnswersQueriesAndNotices() throws RemoteException {
        Binder stub = (Binder) Robolectric.buildService(HostPkgService.class).create().get().onBind(new Intent());
        // seen from another process: no local interface, so calls are parcelled by the Proxy
        IPluginPkgUpdateService service = IPluginPkgUpdateService$Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        });

        LocalPluginPkgQueryResponse response =
                service.queryLocalVersion(new LocalPluginPkgQueryRequest(List.of("com.example.ocr")));
        DomainInfo info = (DomainInfo) response.getPluginPkgDomainInfo().get(0);
        // The name and version are joined into one string so that a single assertion checks both
        // fields after unparcelling.
        assertEquals("com.example.ocr 7", info.getName() + " " + info.getVersion());

        List<NotificationResult> results = new ArrayList<>();
        // The callback is itself a Stub, so it crosses the binder as an IBinder, and the host
        // calls it through the interface it receives.
        service.notifyChanges(new LocalPluginPkgNotification(), new IPluginPkgUpdateCallback$Stub() {
            @Override
            public void onResult(NotificationResult result) {
                results.add(result);
            }
        });
        assertEquals(1, results.size());
        assertNotNull(results.get(0));
    }
}
