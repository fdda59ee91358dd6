/*
 * Forwards a metadata change from an AbstractAdViewAdapter to that adapter's mediation listener.
 * It gets a Bundle through the adapter's AdViewDelegate and passes it on. If either remote call
 * fails with RemoteException, it logs the error instead of throwing.
 */
package mediation;

import android.os.Bundle;
import android.os.RemoteException;

import app.core.AdViewDelegate;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.i6_2;
import com.google.android.gms.internal.ads.jy;
import com.google.android.gms.internal.ads.ud_2;

import java.util.Objects;

import ads.events.MetadataListener;
import ads.util.AdsUtils;

public final class AdListener extends MetadataListener {

	public final AbstractAdViewAdapter adapter;

	public AdListener (AbstractAdViewAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Reads the ad metadata of the adapter's view and hands it to the adapter's mediation listener.
	 */
	@Override
	public final void onMetadataChanged () {
		// Nothing is forwarded unless both the zzb and zza values of the adapter exist.
		if (AbstractAdViewAdapter.zzb(this.adapter) != null && AbstractAdViewAdapter.zza(this.adapter) != null) {

			AdViewDelegate customEventNetworkConfig = AbstractAdViewAdapter.zzb(this.adapter).a;
			Objects.requireNonNull(customEventNetworkConfig);
				Bundle extras;
				try {

					jy adManager = customEventNetworkConfig.adManager;
					if (adManager != null) {

						// Without an adManager, the listener still receives an empty Bundle. A
						// RemoteException here also falls back to an empty Bundle.
						extras = adManager.W();
					} else {

						extras = new Bundle();
					}
				} catch (RemoteException e) {

					AdsUtils.logErrorWithCause("#007 Could not call remote method.", e);
					extras = new Bundle();
				}


			ud_2 mediationListener = (ud_2) AbstractAdViewAdapter.zza(this.adapter);
			Objects.requireNonNull(mediationListener);
			// The gms Preconditions check throws unless this runs on the main UI thread, so the
			// listener is never called from another thread.
			Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
			AdsUtils.isLoggable(3);
			try {

				((i6_2) mediationListener.b).a0(extras);
			} catch (RemoteException e) {

				AdsUtils.logErrorWithCause("#007 Could not call remote method.", e);
			}
		}
	}
}
