// Help-desk article page: makes embedded frames (videos) fit the screen's width.
function correctIframe() {
    var frames = document.getElementsByTagName('iframe');
    for (var i = 0; i < frames.length; i++) {
        var f = frames[i], w = f.width || f.offsetWidth, h = f.height || f.offsetHeight;
        f.style.width = '100%';
        if (w > 0 && h > 0) {
            f.style.height = Math.round(f.offsetWidth * h / w) + 'px';
        }
    }
}
