package com.go.gl.widget.ext;

import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;

class ModelViewListener implements GLOnClickListener {
	final GLModel3DMultiView model;

	ModelViewListener(GLModel3DMultiView model) {
		this.model = model;
	}

	@Override
	public void onClick(GLView v) {
		// A click reports the model as ready; nothing happens when no listener is set.
		if (model.listener != null) {
			model.listener.onViewReady(model);
		}
	}
}
