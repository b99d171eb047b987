package app.proto

/** An input handed to a parse function (ProtoParseFunction kind 0 accepts none). */
interface ParseInput
