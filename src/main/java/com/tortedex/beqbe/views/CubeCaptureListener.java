package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.a.b_2;

class CubeCaptureListener extends b_2 {
    final CubeFragmentCamera_ViewBinding binding;
    final CubeFragmentCamera camera;
    CubeCaptureListener(CubeFragmentCamera_ViewBinding binding, CubeFragmentCamera camera) {
        this.binding = binding;
        this.camera = camera;
    }
    @Override
    public void a(View view) {
        camera.captureVideo();
    }
}
