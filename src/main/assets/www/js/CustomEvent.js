(function(){var e=document.createEvent('Events');e.initEvent(%s,false,false);e.data=%s;document.dispatchEvent(e);})();
