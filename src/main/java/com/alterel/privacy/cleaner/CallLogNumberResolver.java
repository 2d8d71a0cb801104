/*
 * Turns a call-log number into a contact name through the shared ContactNameCache for the
 * cleaner's context, passing the cloud flag through.
 */
package com.alterel.privacy.cleaner;

import com.alterel.listener.TextTransformer;
import com.alterel.privacy.browser.ContactNameCache;

class CallLogNumberResolver implements TextTransformer {
    final CallLogCleaner cleaner;
    
    CallLogNumberResolver(CallLogCleaner callLogCleaner) {
        this.cleaner = callLogCleaner;
    }
    
    @Override
    public String transform(String input, boolean cloud) {
        String resolved = null;
        try {
            return ContactNameCache.getInstance(this.cleaner.context).findContactName(input, cloud);
        } catch (Exception error) {
            return resolved;
        } catch (Error e) {
            return resolved;
        }
    }
}
