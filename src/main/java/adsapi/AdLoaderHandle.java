package adsapi;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

/**
 * The built native ad loader with its context; service.e1(request) sends a request (loadAd).
 */
public class AdLoaderHandle {

    /** The loader's request entry; e1 is loadAd across the remote boundary. */
    public interface Service {
        void e1(AdRequest request) throws RemoteException;
    }

    public final Context context;
    public final Service service;

    public AdLoaderHandle(Context context, final AdLoader loader) {
        this.context = context;
        this.service = new Service() {
            @Override
            public void e1(AdRequest request) {
                loader.loadAd(request);
            }
        };
    }
}
