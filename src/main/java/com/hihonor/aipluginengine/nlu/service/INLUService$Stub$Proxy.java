/*
 * Client side of the INLUService Binder interface. Each method writes the interface token and its
 * arguments into a pooled Parcel, sends them with a blocking transact on the remote binder under a
 * fixed code, and unpacks the reply. The codes and the order of written values must match the
 * switch in INLUService$Stub.onTransact, which reads them back in the same order. When transact
 * returns false and a fallback has been set through INLUService$Stub.setDefaultImpl, the call goes
 * to that local object instead. Both parcels are recycled in a finally block on every path.
 */
package com.hihonor.aipluginengine.nlu.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Package-private; callers get instances through INLUService$Stub.asInterface, which builds one
 * only when the binder has no local INLUService registered for the descriptor.
 */
class INLUService$Stub$Proxy implements INLUService {
    /**
     * Process-wide fallback shared by every proxy, read through INLUService$Stub.getDefaultImpl on
     * each call. It stays null until setDefaultImpl succeeds, and that method accepts no second
     * value afterwards.
     */
    public static INLUService sDefaultImpl;
    /**
     * Binder to the service object, returned by asBinder and used for every transact; assigned
     * only in the constructor.
     */
    private IBinder mRemote;

    INLUService$Stub$Proxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    /**
     * Returns the same descriptor string that each method writes as its interface token and that
     * the stub checks with enforceInterface.
     */
    public String getInterfaceDescriptor() {
        return "com.hihonor.aipluginengine.nlu.service.INLUService";
    }

    @Override
    public String normalizeChinese(String text) throws RemoteException {
        String str = null;
        // Parcel.obtain takes parcels from a shared pool, so neither parcel may be touched after
        // the recycle calls in finally.
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must come first, because the stub's enforceInterface reads it before any
            // argument and rejects a mismatched descriptor.
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            parcel.writeString(text);
            // Code 9 equals TRANSACTION_normalizeChinese, and flags 0 make this a blocking two-way
            // call. The reply is read when the remote handled the code, and also when it did not
            // but no fallback exists. Only when transact returns false and a fallback is set does
            // the call go to the fallback, with the original text.
            if (mRemote.transact(9, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                // readException rethrows an exception the remote side wrote into the reply; on
                // success it consumes the no-exception header so that readString lands on the
                // result.
                reply.readException();
                str = reply.readString();
                return str;
            }
            // Fallback path: the prepared request parcel is ignored and the local object answers
            // instead, still inside try so that finally recycles both parcels.
            str = INLUService$Stub.getDefaultImpl().normalizeChinese(text);
            return str;
        } finally {
            // Because this runs in finally, a RemoteException from transact or an exception
            // rethrown by readException still returns both parcels to the pool.
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String getWordSegment(String text) throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            parcel.writeString(text);
            // Code 6 matches TRANSACTION_getWordSegment; the rest follows normalizeChinese step
            // for step.
            if (mRemote.transact(6, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().getWordSegment(text);
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String getCommand(String text) throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            parcel.writeString(text);
            // Code 7, the stub's TRANSACTION_getCommand.
            if (mRemote.transact(7, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().getCommand(text);
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String getAddress(String text) throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            parcel.writeString(text);
            // Code 8, the stub's TRANSACTION_getAddress.
            if (mRemote.transact(8, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().getAddress(text);
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String getEntity(String text) throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            parcel.writeString(text);
            // Code 5, the stub's TRANSACTION_getEntity.
            if (mRemote.transact(5, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().getEntity(text);
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String getXYVersion() throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // No argument is written, so the request holds only the interface token; the stub's
            // case 10 likewise reads nothing before calling getXYVersion.
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            if (mRemote.transact(10, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().getXYVersion();
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String getWordPerplexity(String sentence) throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            parcel.writeString(sentence);
            // Code 11, TRANSACTION_getWordPerplexity; the sentence travels as a single string.
            if (mRemote.transact(11, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().getWordPerplexity(sentence);
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String isVocabMatch(String json) throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            parcel.writeString(json);
            // Code 12. The JSON is sent as one opaque string, and the answer comes back as a
            // string rather than a boolean.
            if (mRemote.transact(12, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().isVocabMatch(json);
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String getEntityForMagicText(String text) throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            parcel.writeString(text);
            // Code 13, TRANSACTION_getEntityForMagicText.
            if (mRemote.transact(13, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().getEntityForMagicText(text);
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String getWordPos(String sentence) throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            parcel.writeString(sentence);
            // Code 14, TRANSACTION_getWordPos.
            if (mRemote.transact(14, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().getWordPos(sentence);
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String getWordPosWithCust(String sentence) throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            parcel.writeString(sentence);
            // Code 15, TRANSACTION_getWordPosWithCust.
            if (mRemote.transact(15, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().getWordPosWithCust(sentence);
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String executeNluService(String apiName, String functionName, String parameter, Map extra) throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            // Four values are written in the order apiName, functionName, parameter, extra. The
            // stub's case 16 reads three strings and then a HashMap in exactly this order, so
            // reordering either side garbles the call.
            parcel.writeString(apiName);
            parcel.writeString(functionName);
            parcel.writeString(parameter);
            // writeMap flattens the map's entries, so each key and value must be a type Parcel can
            // write, or the call throws. A null map is written as a marker that readHashMap turns
            // back into null.
            parcel.writeMap(extra);
            // Code 16. On the fallback path nothing is marshalled, so the fallback receives the
            // caller's own map reference.
            if (mRemote.transact(16, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().executeNluService(apiName, functionName, parameter, extra);
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String getLLMSchedule(String text) throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            parcel.writeString(text);
            // Code 17, TRANSACTION_getLLMSchedule.
            if (mRemote.transact(17, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().getLLMSchedule(text);
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String getVerticalDomain(String text) throws RemoteException {
        String str = null;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            parcel.writeString(text);
            // Code 18, TRANSACTION_getVerticalDomain.
            if (mRemote.transact(18, parcel, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().getVerticalDomain(text);
            return str;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public String analyzeGalleryIntention(String intentPrompt) throws RemoteException {
        String str = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            data.writeString(intentPrompt);
            // Code 1. The gallery and message methods use codes 1 to 4, and the text methods use 5
            // to 18.
            if (mRemote.transact(1, data, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().analyzeGalleryIntention(intentPrompt);
            return str;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void importGalleryCustomData(String jsonData) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            data.writeString(jsonData);
            // Code 2. No result is read: on the remote path readException handles the whole reply,
            // so it only surfaces a remote failure, and the fallback returns void too.
            if (mRemote.transact(2, data, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                INLUService$Stub.getDefaultImpl().importGalleryCustomData(jsonData);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean checkGalleryCustomData() throws RemoteException {
        boolean z = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            // Code 3. The test is written inverted relative to the other methods but is
            // equivalent: delegate only when transact returns false and a fallback exists,
            // otherwise read the reply.
            if (!mRemote.transact(3, data, reply, 0) && INLUService$Stub.getDefaultImpl() != null) {
                z = INLUService$Stub.getDefaultImpl().checkGalleryCustomData();
                return z;
            }
            reply.readException();
            // Booleans travel as an int, and any nonzero value counts as true. The stub writes 1
            // for true, so a reply int of 1 sets z to true and 0 leaves it false.
            if (reply.readInt() != 0) {
                z = true;
            }
            return z;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String analyzeMessageText(String userInput) throws RemoteException {
        String str = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.aipluginengine.nlu.service.INLUService");
            data.writeString(userInput);
            // Code 4, TRANSACTION_analyzeMessageText.
            if (mRemote.transact(4, data, reply, 0) || INLUService$Stub.getDefaultImpl() == null) {
                reply.readException();
                str = reply.readString();
                return str;
            }
            str = INLUService$Stub.getDefaultImpl().analyzeMessageText(userInput);
            return str;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
