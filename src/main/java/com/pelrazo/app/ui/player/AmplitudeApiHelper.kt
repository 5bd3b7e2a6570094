package com.pelrazo.app.ui.player
