/*
 * TypeToken subclass that keeps the generic ResponseEntity<List<AppEntity>> type available at
 * runtime for Gson parsing.
 */
package com.miui.optimizecenter.whitelist;

import com.miui.optimizecenter.manager.engine.mi.scanner.MemoryCheckManager;

import java.util.List;

class MemoryCheckResponseType
    extends com.google.gson.reflect.TypeToken<MemoryCheckManager.ResponseEntity<List<MemoryCheckManager.AppEntity>>> {}
