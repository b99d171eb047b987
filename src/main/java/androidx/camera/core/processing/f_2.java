package androidx.camera.core.processing;

import androidx.camera.core.ImageProcessor;
import androidx.camera.core.SurfaceRequest;

import m2.Resolver;

/**
 * processor and request are cast differently on each path: an InternalImageProcessor with an
 * ImageProcessor.Request, or a DefaultSurfaceProcessor with a SurfaceRequest.
 */
public final class f_2 implements SurfaceRequest.TransformationInfoListener, Resolver {
    public f_2(Object processor, Object request) {
        this.processor = processor;
        this.request = request;
    }

    @Override // m2.Resolver
    public final Object attachCompleter(m2.Completer completer) {
        return InternalImageProcessor.a((InternalImageProcessor) this.processor, (ImageProcessor.Request) this.request, completer);
    }

    @Override // androidx.camera.core.SurfaceRequest.TransformationInfoListener
    public final void onTransformationInfoUpdate(SurfaceRequest.TransformationInfo transformationInfo) {
        DefaultSurfaceProcessor.f((DefaultSurfaceProcessor) this.processor, (SurfaceRequest) this.request, transformationInfo);
    }
    public final Object request;
    public final Object processor;
}
