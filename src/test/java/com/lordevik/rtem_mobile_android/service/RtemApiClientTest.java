/*
 * Checks that RtemApiClient reports each refusal from the in-process server as its own failure.
 * Before sign-in, loading the profile throws UnauthorizedException. After sign-in, mapping an
 * unknown tag throws TagFailure and mapping an unknown asset throws AssetFailure. Deleting a
 * mapping that does not exist reports an error through the callback, with a message that names the
 * tag and the asset.
 */
package com.lordevik.rtem_mobile_android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lordevik.rtem_mobile_android.model.AssetMapping;
import com.lordevik.rtem_mobile_android.service.error.AssetFailure;
import com.lordevik.rtem_mobile_android.service.error.TagFailure;
import com.lordevik.rtem_mobile_android.service.error.UnauthorizedException;
import com.lordevik.rtem_mobile_android.ui.util.PhotoHelper.PhotoFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The client's failure branches that no screen test reaches. */
@RunWith(RobolectricTestRunner.class)
public class RtemApiClientTest extends ServerTestBase {
    @Test
    public void aMissingTokenAnUnknownTagOrAssetAndAnUnmappedPairComeBackAsTheirOwnFailures() throws Exception {
        // fail runs only when no exception is thrown; an exception of any other type escapes and
        // fails the test.
        try {
            client.loadUserProfile();
            fail();
        } catch (UnauthorizedException expected) {
        }
        signIn("tech", "tech123");
        // Real JPEG files, because the mapping call takes photos along with the mapping.
        PhotoFile asset = photo("asset.jpg"), install = photo("install.jpg");
        try {
            client.mapAssetWithPhotos(new AssetMapping(1, "TAG-9999", "PUMP-002", null, null), asset, install);
            fail();
        } catch (TagFailure expected) {
        }
        try {
            client.mapAssetWithPhotos(new AssetMapping(1, "TAG-1003", "NOPE-1", null, null), asset, install);
            fail();
        } catch (AssetFailure expected) {
        }

        // deleteMapping reports through a callback, and error is read right after the call
        // returns, so this only passes if the callback has already run by then; otherwise error is
        // null and getMessage throws.
        Result<Void> deleted = new Result<>();
        client.deleteMapping(new AssetMapping(2, "GPS-2004", "PUMP-001", null, null, 1), deleted);
        assertEquals("Tag GPS-2004 is not mapped to PUMP-001", deleted.error.getMessage());
    }

    /**
     * Keeps only the last error and ignores success.
     */
    private static class Result<T> implements ResultCallback<T> {
        Throwable error;

        @Override
        public void onSuccess(T data) {
        }

        @Override
        public void onError(Throwable error) {
            this.error = error;
        }
    }
}
