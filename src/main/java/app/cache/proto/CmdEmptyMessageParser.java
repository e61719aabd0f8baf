package app.cache.proto;

import e.f.e.y2;

public class CmdEmptyMessageParser extends e.f.e.e_2 {
    @Override
    public Object a(e.f.e.h_2 input, y2 extensionRegistry) {
        // Failures carry the partly parsed message on the thrown exception.
        return new CmdEmptyMessage(input, extensionRegistry, null);
    }
}
