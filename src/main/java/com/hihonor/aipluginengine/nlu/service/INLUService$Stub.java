/*
 * Server side of the INLUService Binder interface. A concrete subclass implements the service
 * methods. onTransact decodes each incoming code, reads the arguments in the order the proxy wrote
 * them, calls the matching method, and writes a no-exception header followed by the result.
 * asInterface gives clients either the local object or an INLUService$Stub$Proxy that marshals
 * calls through transact. The class also controls the single fallback stored in the proxy, set
 * once through setDefaultImpl and read by every proxy method.
 */
package com.hihonor.aipluginengine.nlu.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class INLUService$Stub extends Binder implements INLUService {
    /**
     * Must equal the token each proxy method writes. enforceInterface compares against it, and
     * attachInterface registers the local object under it.
     */
    private static final String DESCRIPTOR = "com.hihonor.aipluginengine.nlu.service.INLUService";
    /**
     * These codes must stay equal to the literals in INLUService$Stub$Proxy; they cover 1 to 18,
     * each used by exactly one method.
     */
    static final int TRANSACTION_analyzeGalleryIntention = 1;
    static final int TRANSACTION_analyzeMessageText = 4;
    static final int TRANSACTION_checkGalleryCustomData = 3;
    static final int TRANSACTION_executeNluService = 16;
    static final int TRANSACTION_getAddress = 8;
    static final int TRANSACTION_getCommand = 7;
    static final int TRANSACTION_getEntity = 5;
    static final int TRANSACTION_getEntityForMagicText = 13;
    static final int TRANSACTION_getLLMSchedule = 17;
    static final int TRANSACTION_getVerticalDomain = 18;
    static final int TRANSACTION_getWordPerplexity = 11;
    static final int TRANSACTION_getWordPos = 14;
    static final int TRANSACTION_getWordPosWithCust = 15;
    static final int TRANSACTION_getWordSegment = 6;
    static final int TRANSACTION_getXYVersion = 10;
    static final int TRANSACTION_importGalleryCustomData = 2;
    static final int TRANSACTION_isVocabMatch = 12;
    static final int TRANSACTION_normalizeChinese = 9;

    public INLUService$Stub() {
        // attachInterface records this object under DESCRIPTOR, so queryLocalInterface in
        // asInterface returns it directly to same-process callers without a parcel round trip.
        attachInterface(this, DESCRIPTOR);
    }

    public static INLUService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
        // A null binder gives null. A local INLUService registered for the descriptor is returned
        // as is; anything else gets a new proxy on each call.
        return (queryLocalInterface == null || !(queryLocalInterface instanceof INLUService)) ? new INLUService$Stub$Proxy(iBinder) : (INLUService) queryLocalInterface;
    }

    public static INLUService getDefaultImpl() {
        return INLUService$Stub$Proxy.sDefaultImpl;
    }

    /**
     * Set-once: a call after a successful one throws IllegalStateException. A null argument
     * returns false and leaves the slot empty, so a later call can still succeed.
     */
    public static boolean setDefaultImpl(INLUService iNLUService) {
        if (INLUService$Stub$Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
        } else if (iNLUService == null) {
            return false;
        } else {
            INLUService$Stub$Proxy.sDefaultImpl = iNLUService;
            return true;
        }
    }

    public IBinder asBinder() {
        return this;
    }

    /**
     * Every handled case returns true, so the proxy's transact returns true and the proxy reads
     * the reply instead of using the fallback.
     */
    public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
        String _result = null;
        switch (transactionCode) {
            case TRANSACTION_analyzeGalleryIntention /*1*/:
                // The interface token written by the proxy is checked first; on a mismatch
                // enforceInterface throws SecurityException before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                _result = analyzeGalleryIntention(data.readString());
                // The no-exception header must come before the result, because the proxy's
                // readException consumes it before calling readString.
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_importGalleryCustomData /*2*/:
                data.enforceInterface(DESCRIPTOR);
                importGalleryCustomData(data.readString());
                // importGalleryCustomData returns nothing, so the reply carries only the header,
                // which is all the proxy reads for code 2.
                reply.writeNoException();
                return true;
            case TRANSACTION_checkGalleryCustomData /*3*/:
                data.enforceInterface(DESCRIPTOR);
                boolean _result2 = checkGalleryCustomData();
                reply.writeNoException();
                // The constant evaluates to 1, so true is sent as 1 and false as 0; the proxy
                // treats any nonzero int as true.
                reply.writeInt(_result2 ? TRANSACTION_analyzeGalleryIntention : 0);
                return true;
            case TRANSACTION_analyzeMessageText /*4*/:
                data.enforceInterface(DESCRIPTOR);
                _result = analyzeMessageText(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_getEntity /*5*/:
                data.enforceInterface(DESCRIPTOR);
                _result = getEntity(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_getWordSegment /*6*/:
                data.enforceInterface(DESCRIPTOR);
                _result = getWordSegment(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_getCommand /*7*/:
                data.enforceInterface(DESCRIPTOR);
                _result = getCommand(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_getAddress /*8*/:
                data.enforceInterface(DESCRIPTOR);
                _result = getAddress(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_normalizeChinese /*9*/:
                data.enforceInterface(DESCRIPTOR);
                _result = normalizeChinese(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_getXYVersion /*10*/:
                data.enforceInterface(DESCRIPTOR);
                // No argument is read for code 10, because the request holds only the interface
                // token.
                _result = getXYVersion();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_getWordPerplexity /*11*/:
                data.enforceInterface(DESCRIPTOR);
                _result = getWordPerplexity(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_isVocabMatch /*12*/:
                data.enforceInterface(DESCRIPTOR);
                _result = isVocabMatch(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_getEntityForMagicText /*13*/:
                data.enforceInterface(DESCRIPTOR);
                _result = getEntityForMagicText(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_getWordPos /*14*/:
                data.enforceInterface(DESCRIPTOR);
                _result = getWordPos(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_getWordPosWithCust /*15*/:
                data.enforceInterface(DESCRIPTOR);
                _result = getWordPosWithCust(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_executeNluService /*16*/:
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the strings are read as apiName,
                // functionName and parameter, then the map, matching the proxy's write order.
                // readHashMap uses this class's loader for any value types that need loading.
                _result = executeNluService(data.readString(), data.readString(), data.readString(), data.readHashMap(getClass().getClassLoader()));
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_getLLMSchedule /*17*/:
                data.enforceInterface(DESCRIPTOR);
                _result = getLLMSchedule(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case TRANSACTION_getVerticalDomain /*18*/:
                data.enforceInterface(DESCRIPTOR);
                _result = getVerticalDomain(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case 1598968902:
                // This code is answered without enforceInterface or a no-exception header; the
                // reply is just the descriptor string.
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Other codes go to Binder.onTransact. When that returns false, the caller's
                // transact returns false, and a proxy with a fallback set delegates to the
                // fallback.
                return super.onTransact(transactionCode, data, reply, flags);
        }
    }
}
