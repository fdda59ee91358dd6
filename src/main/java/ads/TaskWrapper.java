/*
 * Carries four untyped slots whose contents depend on which constructor ran, and implements three
 * callback interfaces that each read the slots back as one constructor's types. A treats them as
 * entry, label, detail and extra and writes them into the given builder and its nested builder; a
 * treats them as dispatcher, request, ad and config and forwards them to the dispatcher's
 * delegate; s treats them as uri, verb, headers and body and writes a JSON object. Calling a
 * method on an instance built by another constructor fails with ClassCastException, or passes
 * nulls for slots that were never set.
 */
package ads;

import android.util.Base64;
import android.util.JsonWriter;
import android.util.SparseArray;

import collection.KeyValueMap;
import collection.LongMap;

import core.Config;
import core.Dispatcher;
import core.Holder;
import core.Request;

import com.google.android.gms.internal.ads.jw;
import com.google.android.gms.internal.ads.k7_2;
import com.google.android.gms.internal.ads.l7_2;
import com.google.android.gms.internal.ads.lw;
import com.google.android.gms.internal.ads.qf;
import com.google.android.gms.internal.ads.vv;
import com.google.android.gms.internal.ads.xw;
import com.google.android.gms.internal.ads.yv;
import com.google.android.gms.internal.ads.ze;

import java.util.Map;

public class TaskWrapper implements l7_2, vv, qf {

    // What each of these fields holds depends on the constructor used.
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object quaternary;

    public TaskWrapper(Dispatcher dispatcher, Request request, ze ad, Config config) {
        this.primary = dispatcher;
        this.secondary = request;
        this.tertiary = ad;
        this.quaternary = config;
    }

    public TaskWrapper(yv.a_2 entry, String label, xw detail, String extra) {
        this.primary = entry;
        this.secondary = label;
        this.tertiary = detail;
        this.quaternary = extra;
    }

    public TaskWrapper(String uri, String verb, Map headers, byte[] body) {
        this.primary = uri;
        this.secondary = verb;
        this.tertiary = headers;
        this.quaternary = body;
    }

    public TaskWrapper(Holder holder) {
        this.quaternary = holder;
    }

    /**
     * Kind 1 fills the slots with two KeyValueMaps, a SparseArray and a LongMap; every other value
     * fills them with three object pools built with (256, 0) and a 32-element Slot array whose
     * elements start null.
     */
    public TaskWrapper(int kind) {
        if (kind != 1) {
            primary = new ObjectPool<>(256, 0);
            secondary = new ObjectPool<>(256, 0);
            tertiary = new ObjectPool<>(256, 0);
            quaternary = new Slot[32];
            return;
        }
        primary = new KeyValueMap<>();
        secondary = new SparseArray<>();
        tertiary = new LongMap<>();
        quaternary = new KeyValueMap<>();
    }

    @Override  // com.google.android.gms.internal.ads.l7_2
    public void A(lw.a_2 builder) {
        yv.a_2 entry = ((yv.a_2) this.primary);
        String label = ((String) this.secondary);
        xw detail = ((xw) this.tertiary);
        String extra = ((String) this.quaternary);
        yv.b_2 entryBuilder = builder.r().w();
        // Each write below follows the same pattern: when the builder's c flag is set, n() is
        // called and c is cleared before the static setter changes its b field.
        boolean copyNeeded = entryBuilder.c;
        if(copyNeeded) {
            entryBuilder.n();
            entryBuilder.c = false;
        }

        yv.y(entryBuilder.b, entry);
        builder.o(entryBuilder);
        jw.a_2 nestedBuilder = builder.b.H().w();
        boolean nestedCopyNeeded = nestedBuilder.c;
        if(nestedCopyNeeded) {
            nestedBuilder.n();
            nestedBuilder.c = false;
        }

        jw.z(nestedBuilder.b, label);
        nestedCopyNeeded = nestedBuilder.c;
        if(nestedCopyNeeded) {
            nestedBuilder.n();
            nestedBuilder.c = false;
        }

        jw.y(nestedBuilder.b, detail);
        builder.p(nestedBuilder);
        copyNeeded = builder.c;
        if(copyNeeded) {
            builder.n();
            builder.c = false;
        }

        lw.F(builder.b, extra);
    }

    @Override  // com.google.android.gms.internal.ads.vv
    public Object a(Object input) {
        try {
            return ((Dispatcher) this.primary).delegate.apply(((Request)this.secondary), ((ze)this.tertiary), ((Config)this.quaternary));
        }
        catch(Throwable thrown) {
            // rethrow lets the original throwable, checked ones included, leave a method whose
            // interface signature does not declare it.
            throw rethrow(thrown);
        }
    }

    @Override  // com.google.android.gms.internal.ads.qf
    public void s(JsonWriter writer) {
        try {
            String uri = ((String)this.primary);
            String verb = ((String)this.secondary);
            Map headers = ((Map)this.tertiary);
            byte[] body = ((byte[])this.quaternary);
            // reading the field makes sure k7_2 has been initialised
            Object loaded = k7_2.b;
            // Produces params: { firstline: { uri, verb }, then whatever k7_2.b writes for the
            // headers, then body }.
            writer.name("params").beginObject();
            writer.name("firstline").beginObject();
            writer.name("uri").value(uri);
            writer.name("verb").value(verb);
            writer.endObject();
            k7_2.b(writer, headers);
            if(body != null) {
                // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks; a null body
                // leaves the body key out.
                writer.name("body").value(Base64.encodeToString(body, 0));
            }

            writer.endObject();
        }
        catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Declaring a RuntimeException return type lets callers write throw rethrow(t), so the
        // compiler sees their path end there.
        throw (T) thrown;
    }
}
