/*
 * Reads vector attributes while tracking the configuration changes they depend on. readFloat
 * returns an attribute's float only when the XML parser actually has that attribute, and otherwise
 * returns the default. Every call ORs the TypedArray's changing-configuration flags into config.
 * equals, hashCode and toString use only parser and config. buffer is a SharedCallback(8) whose
 * pointers array holds 64 floats.
 */
package vector

import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import app.callback3.SharedCallback
import org.xmlpull.v1.XmlPullParser
import androidx.core.content.res.TypedArrayUtils

class AndroidVectorParser(xmlParser: XmlResourceParser) {

    @JvmField
    val parser: XmlPullParser = xmlParser

    @JvmField
    val buffer = SharedCallback(8).apply {
        pointers = FloatArray(0x40)
    }

    @JvmField
    var config = 0

    fun readFloat(typedArray: TypedArray, attrKey: String, attrInt: Int, defaultValue: Float): Float {
        // Presence is checked on the parser by attribute name, while the value is read from the
        // TypedArray by index.
        val value = if (TypedArrayUtils.hasAttribute(parser, attrKey)) {
            typedArray.getFloat(attrInt, defaultValue)
        } else {
            defaultValue
        }
        addConfig(typedArray.changingConfigurations)
        return value
    }

    fun addConfig(value: Int) {
        // Flags only accumulate and are never cleared, so adding 0x1 and then 0x4 leaves 0x5.
        this.config = value or this.config
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AndroidVectorParser) return false
        if (this.parser != other.parser) return false
        if (this.config != other.config) return false
        return true
    }

    override fun hashCode(): Int {
        var result = parser.hashCode()
        result = 31 * result + config.hashCode()
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder("AndroidVectorParser(xmlParser=")
        sb.append(parser)
        sb.append(", config=")
        sb.append(config)
        sb.append(')')
        return sb.toString()
    }
}
