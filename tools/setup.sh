#!/usr/bin/env bash
# One-time machine setup for the Android/Robolectric Maven build (Debian 12, root):
# aapt and the framework resources for the resource step, unzip for the AARs, ffmpeg for the ffmpeg-kit stand-in.
set -euo pipefail
apt-get update -qq
DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip ffmpeg
