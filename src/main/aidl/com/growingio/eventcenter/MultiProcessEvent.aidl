package com.growingio.eventcenter;

parcelable MultiProcessEvent;
