/*
 * Pairs a processor object with a request object for two roles. As a resolver it runs
 * InternalImageProcessor's safeProcess lambda on the request with the completer. As a
 * transformation listener it forwards the request and each update to DefaultSurfaceProcessor.
 */
package androidx.camera.core.processing;

import androidx.camera.core.ImageProcessor;
import androidx.camera.core.SurfaceRequest;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class f_2 implements SurfaceRequest.TransformationInfoListener, CallbackToFutureAdapter.Resolver {
    public f_2(Object processor, Object request) {
        this.processor = processor;
        this.request = request;
    }

    @Override // CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The processor is the receiver, and for this call the request must be an
        // ImageProcessor.Request.
        return LibrarySteps.call(InternalImageProcessor.class, "lambda$safeProcess$1", this.processor, new Class[]{ImageProcessor.Request.class, CallbackToFutureAdapter.Completer.class}, this.request, completer);
    }

    @Override // androidx.camera.core.SurfaceRequest.TransformationInfoListener
    public final void onTransformationInfoUpdate(SurfaceRequest.TransformationInfo transformationInfo) {
        // Here the same request field must be a SurfaceRequest, so one instance fits only one of
        // the two roles.
        LibrarySteps.call(DefaultSurfaceProcessor.class, "lambda$onInputSurface$0", this.processor, new Class[]{SurfaceRequest.class, SurfaceRequest.TransformationInfo.class}, this.request, transformationInfo);
    }
    public final Object request;
    public final Object processor;
}
