/*
 * Binds an HttpRequest to a Reader and Writer and passes the Flushable target to its superclass;
 * b() returns execute(), which returns request.a(reader, writer).
 */
package com.alterel.filter;

import java.io.Flushable;
import java.io.Reader;
import java.io.Writer;

class StreamRequestTask extends HttpRequest.d_2 {

    final HttpRequest request;

    final Reader reader;

    final Writer writer;

    StreamRequestTask(HttpRequest request, Flushable target, Reader reader, Writer writer) {
        super(target);
        this.request = request;
        this.reader = reader;
        this.writer = writer;
    }

    protected HttpRequest execute() {
        return request.a(reader, writer);
    }

    @Override
    protected Object b() {
        return execute();
    }

}
